/*
 * One-click pay result query; its body sends only the order id under "OrderID".
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 一键支付: 查询支付结果
 */
public class QueryResultReq extends Request {

	private String orderId;

	public QueryResultReq(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		return putBody(hdrObj, "OrderID", orderId);
	}
}
