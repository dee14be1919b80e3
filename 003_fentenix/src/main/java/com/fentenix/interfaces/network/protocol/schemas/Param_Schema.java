/*
 * Maps one configuration name and value pair to and from the JSON keys ParamName and ParamValue.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置参数
 */
public class Param_Schema extends ABSIO {

	public String ParamName;
	public String ParamValue;

	@Override
	public JSONObject writeTo(JSONObject node) throws JSONException {
		if (node == null)
			return null;
		node.put("ParamName", ParamName);
		node.put("ParamValue", ParamValue);
		return node;
	}

	@Override
	public void readFrom(JSONObject node) throws JSONException {
		if (node == null)
			return;
		// ParamValue is always read as a string through optString, even if the server sent a
		// number.
		if (node.has("ParamName"))
			ParamName = node.optString("ParamName");
		if (node.has("ParamValue"))
			ParamValue = node.optString("ParamValue");
	}
}
