/*
 * Sends the phone number, SMS code and new password as one request body on top of the shared
 * header.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 找回密码: 用手机号和短信验证码设置新密码 (/v4/u/resetpwd)
 */
public class ModifyPasswordReq extends Request {

	private String loginName;
	private String smsCode;
	private String password;

	public ModifyPasswordReq(String loginName, String smsCode, String password) {
		this.loginName = loginName;
		this.smsCode = smsCode;
		this.password = password;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		// Arguments alternate key and value, so the body carries LName, VCode and Pwd.
		return putBody(hdrObj, "LName", loginName, "VCode", smsCode, "Pwd", password);
	}
}
