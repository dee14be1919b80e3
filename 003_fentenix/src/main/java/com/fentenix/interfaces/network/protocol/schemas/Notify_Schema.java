/*
 * Maps the single notifyUrl field to and from JSON under the key notifyUrl, which keeps the
 * field's lowercase spelling.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果通知地址
 */
public class Notify_Schema extends ABSIO {

	public String notifyUrl;

	@Override
	public JSONObject writeTo(JSONObject node) throws JSONException {
		if (node == null)
			return null;
		node.put("notifyUrl", notifyUrl);
		return node;
	}

	@Override
	public void readFrom(JSONObject node) throws JSONException {
		if (node == null)
			return;
		// If the key is absent, notifyUrl keeps its previous value, which is null on a new object.
		if (node.has("notifyUrl"))
			notifyUrl = node.optString("notifyUrl");
	}
}
