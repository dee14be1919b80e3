/*
 * Payment-password check request; its body sends only the already-encoded password under "PayPwd".
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 支付密码校验 /c/ckppwd; 密码已由 AesKeyCryptor 编码
 */
public class PaypwdCheckReq extends Request {

	private String payPwd;

	public PaypwdCheckReq(String payPwd) {
		this.payPwd = payPwd;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		return putBody(hdrObj, "PayPwd", payPwd);
	}
}
