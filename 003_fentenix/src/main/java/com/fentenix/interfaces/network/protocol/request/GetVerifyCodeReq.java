/*
 * One-click pay request that asks for an SMS code; its body sends OrderID and Tel through
 * `putBody`.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 一键支付: 获取短信验证码
 */
public class GetVerifyCodeReq extends Request {

	private String orderId;
	private String phone;

	public GetVerifyCodeReq(String orderId, String phone) {
		this.orderId = orderId;
		this.phone = phone;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		return putBody(hdrObj, "OrderID", orderId, "Tel", phone);
	}
}
