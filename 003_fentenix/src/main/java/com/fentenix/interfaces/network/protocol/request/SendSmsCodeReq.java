/*
 * Request to send an SMS code; its body sends only the phone number under "Tel".
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 发送短信验证码
 */
public class SendSmsCodeReq extends Request {

	private String phone;

	public SendSmsCodeReq(String phone) {
		this.phone = phone;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		return putBody(hdrObj, "Tel", phone);
	}
}
