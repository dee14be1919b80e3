/*
 * Account record cached on the device, converted to and from JSON with the same keys. `parseJson`
 * requires LoginName and UserID; if either is missing it sets `dataChanged` instead of throwing.
 * The optional fields default to empty strings or 0. `toJson` writes every field back under the
 * keys `parseJson` reads, so a record saved this way parses again intact.
 */
package com.fentenix.interfaces.authentactor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存的账号
 */
public class AccountBean {

	private String LoginName = "";
	private String Voucher = "";
	private String LoginToken = "";
	private String UserID = "";
	private String LoginTime = "";
	/**
	 * The two expiry values can only be set or read through JSON; they have setters but no
	 * getters.
	 */
	private long tExpire;
	private long voExpire;

	/** parseJson 读到的缓存不完整（被改动或损坏）时为 true */
	public boolean dataChanged = false;

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getVoucher() {
		return Voucher;
	}

	public void setVoucher(String voucher) {
		Voucher = voucher;
	}

	public String getLoginToken() {
		return LoginToken;
	}

	public void setLoginToken(String loginToken) {
		LoginToken = loginToken;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getLoginTime() {
		return LoginTime;
	}

	public void setLoginTime(String loginTime) {
		LoginTime = loginTime;
	}

	public void settExpire(long tExpire) {
		this.tExpire = tExpire;
	}

	public void setVoExpire(long voExpire) {
		this.voExpire = voExpire;
	}

	public void parseJson(JSONObject json) {
		try {
			// `getString` throws when the key is missing, which is how a damaged cache is
			// detected; fields assigned before the failure keep their new values.
			LoginName = json.getString("LoginName");
			UserID = json.getString("UserID");
			// The optional keys use `opt*`, so missing ones become "" or 0 rather than failing the
			// parse.
			Voucher = json.optString("Voucher", "");
			LoginToken = json.optString("LoginToken", "");
			LoginTime = json.optString("LoginTime", "");
			tExpire = json.optLong("TExpire");
			voExpire = json.optLong("VoExpire");
		} catch (JSONException e) {
			dataChanged = true;
		}
	}

	/**
	 * JSON errors here are only printed, and the object built so far is still returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("LoginName", LoginName);
			json.put("UserID", UserID);
			json.put("Voucher", Voucher);
			json.put("LoginToken", LoginToken);
			json.put("LoginTime", LoginTime);
			json.put("TExpire", tExpire);
			json.put("VoExpire", voExpire);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
