/*
 * Read-only mapping of a pay type's label and discount text, Serializable so it can travel inside
 * a serialized parent.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式的标签与折扣说明
 */
public class DescSchema extends ABSIO implements Serializable {
	public String tag;
	public String discount;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		tag = jo.optString("tag");
		// Both values stay text; no parsing of the discount happens here.
		discount = jo.optString("discount");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
