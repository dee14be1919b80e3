/*
 * Read-only mapping of a code-check reply; writeTo adds nothing.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码校验结果: Result 为 OK / FAIL / Expired
 */
public class VerifySchema extends ABSIO {
	public String Result;
	public String Msg;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		// An absent Result is the empty string, which matches none of the listed values.
		Result = jo.optString("Result");
		Msg = jo.optString("Msg");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
