/*
 * Maps an open-platform user's ID to and from the JSON key ID, leaving ID unchanged when the key
 * is absent.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开放平台用户
 */
public class Open_Schema extends ABSIO {

	public String ID;

	@Override
	public JSONObject writeTo(JSONObject node) throws JSONException {
		if (node == null)
			return null;
		node.put("ID", ID);
		return node;
	}

	@Override
	public void readFrom(JSONObject node) throws JSONException {
		if (node == null)
			return;
		if (node.has("ID"))
			ID = node.optString("ID");
	}
}
