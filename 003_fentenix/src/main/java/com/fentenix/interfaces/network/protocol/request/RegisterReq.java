/*
 * Builds a registration request. Its Body carries LoginName, PassWord, a fixed RegType of 1,
 * IsBind, and SmsCode only when it is non-empty. Auth comes from Request.addAuth.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterReq extends Request {
	
	private String loginName;
	private String password;
	private String smsCode;
	/**
	 * Public and read in buildBody, so a caller must set it before execute to send a value other
	 * than 0.
	 */
	public int IsBind = 0;

	public RegisterReq(String loginName, String password, String smsCode) {
		this.loginName = loginName;
		this.password = password;
		this.smsCode = smsCode;
	}
	
	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();

		try {
			bodyObj.put("LoginName", loginName);
			bodyObj.put("PassWord", password);
			bodyObj.put("RegType", 1);
			bodyObj.put("IsBind", IsBind);

			if (!TextUtils.isEmpty(smsCode)) {
				bodyObj.put("SmsCode", smsCode);
			}

			hdrObj.put(bodyKey, bodyObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hdrObj;
	}
}
