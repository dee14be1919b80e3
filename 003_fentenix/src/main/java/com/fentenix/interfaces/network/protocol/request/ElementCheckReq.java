/*
 * Bank-card element check request for one-click pay; its body sends the order id and card info
 * through `putBody`.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 一键支付: 银行卡要素校验
 */
public class ElementCheckReq extends Request {

	private String orderId;
	private String cardInfo;

	public ElementCheckReq(String orderId, String cardInfo) {
		this.orderId = orderId;
		this.cardInfo = cardInfo;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		return putBody(hdrObj, "OrderID", orderId, "CardInfo", cardInfo);
	}
}
