/*
 * Maps an order result to and from JSON. OrderID and PayParam use capitalized keys, while
 * payChannel keeps its lowercase key.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单结果: 订单号、支付子渠道和支付参数
 */
public class OrderInfo_Schema extends ABSIO {

	public String OrderID;
	public String payChannel;
	public String PayParam;

	@Override
	public JSONObject writeTo(JSONObject node) throws JSONException {
		if (node == null)
			return null;
		node.put("OrderID", OrderID);
		node.put("payChannel", payChannel);
		node.put("PayParam", PayParam);
		return node;
	}

	@Override
	public void readFrom(JSONObject node) throws JSONException {
		if (node == null)
			return;
		// Each key is read only when present, so a reply without PayParam keeps the older value.
		if (node.has("OrderID"))
			OrderID = node.optString("OrderID");
		if (node.has("payChannel"))
			payChannel = node.optString("payChannel");
		if (node.has("PayParam"))
			PayParam = node.optString("PayParam");
	}
}
