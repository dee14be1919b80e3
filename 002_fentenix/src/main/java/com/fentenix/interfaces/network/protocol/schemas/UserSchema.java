/*
 * Read-only mapping of the signed-in user; SdkMainAccount copies these fields into the cached
 * account.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v4 用户信息
 */
public class UserSchema extends ABSIO {
	public String LName;
	public String TempToken;
	public int UID;
	public long VExpire;
	public String Voucher;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		LName = jo.optString("LName");
		TempToken = jo.optString("TempToken");
		// UID is an int and VExpire a long; both read as 0 when absent.
		UID = jo.optInt("UID");
		VExpire = jo.optLong("VExpire");
		Voucher = jo.optString("Voucher");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
