/*
 * Request to verify an SMS code; its body sends the phone under "Tel" and the code under
 * "SmsCode".
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 校验短信验证码
 */
public class VerifyPhoneSmsCodeReq extends Request {

	private String phone;
	private String code;

	public VerifyPhoneSmsCodeReq(String phone, String code) {
		this.phone = phone;
		this.code = code;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		return putBody(hdrObj, "Tel", phone, "SmsCode", code);
	}
}
