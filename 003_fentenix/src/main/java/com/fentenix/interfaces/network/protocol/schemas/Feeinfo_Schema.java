/*
 * Maps a fee point (id, price and tip) to and from the JSON keys FeeID, Price and FeeTip, skipping
 * keys that are absent when reading.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费点: 编号、价格（分）和提示
 */
public class Feeinfo_Schema extends ABSIO {

	public String FeeID;
	public int Price;
	public String FeeTip;

	@Override
	public JSONObject writeTo(JSONObject node) throws JSONException {
		if (node == null)
			return null;
		node.put("FeeID", FeeID);
		node.put("Price", Price);
		node.put("FeeTip", FeeTip);
		return node;
	}

	@Override
	public void readFrom(JSONObject node) throws JSONException {
		if (node == null)
			return;
		if (node.has("FeeID"))
			FeeID = node.optString("FeeID");
		// optInt gives 0 for a value that cannot be read as a number, so Price 0 may also mean the
		// value was unreadable.
		if (node.has("Price"))
			Price = node.optInt("Price");
		if (node.has("FeeTip"))
			FeeTip = node.optString("FeeTip");
	}
}
