/*
 * Sends the login name and new password on top of the shared header; VerifyPasswordReq reuses this
 * body unchanged.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 登录后修改登录密码 (/v4/u/mlpwd)
 */
public class SetPasswordReq extends Request {

	private String loginName;
	private String password;

	public SetPasswordReq(String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		// Key/value pairs: LName then Pwd.
		return putBody(hdrObj, "LName", loginName, "Pwd", password);
	}
}
