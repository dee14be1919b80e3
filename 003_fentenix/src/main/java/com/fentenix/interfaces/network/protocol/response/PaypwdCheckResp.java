/*
 * Reads a reply whose "Body" may carry "AccountInfo", "User" and "RechrTypeList". These are
 * decoded into Account_Schema, User_Schema and Paytype_Schema entries held in public fields. Each
 * key is optional, and an absent one leaves its field null.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypwdCheckResp extends Response implements Serializable,
		Cloneable {

	/**
	 * !账户信息
	 */
	public Account_Schema AccountInfo;
	/**
	 * !用户信息
	 */
	public User_Schema userInfo;
	/**
	 * !充值方式列表
	 */
	public Paytype_Schema[] RechrTypeList;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (null == json) {
			return;
		}
		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jsobj = null;
			jsobj = json.getJSONObject("Body");
			if (null == jsobj) {
				return;
			}
			// Sections are read in this order, so a JSONException from a malformed AccountInfo
			// also leaves User and RechrTypeList unread. The trace is printed and no error reaches
			// the caller.
			if (jsobj.has("AccountInfo")) {
				this.AccountInfo = ABSIO.decodeSchema(Account_Schema.class,
						jsobj.getJSONObject("AccountInfo"));
			}
			if (jsobj.has("User")) {
				this.userInfo = ABSIO.decodeSchema(User_Schema.class,
						jsobj.getJSONObject("User"));
			}
			if (jsobj.has("RechrTypeList")) {
				this.RechrTypeList = ABSIO.decodeSchemaArray(
						Paytype_Schema.class, "RechrTypeList", jsobj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
