package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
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
		if (hdrObj == null) {
			return null;
		}
		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("LName", loginName);
			bodyObj.put("Pwd", password);
			hdrObj.put(bodyKey, bodyObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hdrObj;
	}
}
