/*
 * Reads the send-SMS reply from its Data object into public fields. A missing body or Data leaves
 * every field at its default, null or 0.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

/**
 * 发送短信验证码的应答: Result 为 OK 或 Wait 时, Wait 为再次发送前需等待的秒数
 */
public class SendSmsCodeRep extends Response {

	public String Msg;
	public String msgSysErr;
	public String Result;
	public int Wait;

	@Override
	public void bodyReadFrom(JSONObject jo) {
		if (jo == null)
			return;
		JSONObject joData = jo.optJSONObject("Data");
		if (joData == null)
			return;
		Msg = joData.optString("Msg");
		msgSysErr = joData.optString("msgSysErr");
		Result = joData.optString("Result");
		// optInt yields 0 when Wait is absent or not numeric.
		Wait = joData.optInt("Wait");
	}
}
