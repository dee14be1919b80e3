/*
 * Maps an activity notice's title and link to and from the JSON keys Title and Url, following the
 * writeTo/readFrom contract of ABSIO.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台活动公告: 标题和链接
 */
public class Activity_Schema extends ABSIO {

	public String Title;
	public String Url;

	@Override
	public JSONObject writeTo(JSONObject node) throws JSONException {
		if (node == null)
			return null;
		node.put("Title", Title);
		node.put("Url", Url);
		return node;
	}

	@Override
	public void readFrom(JSONObject node) throws JSONException {
		if (node == null)
			return;
		// A key missing from node leaves its field unchanged, so reading into a used object keeps
		// earlier values.
		if (node.has("Title"))
			Title = node.optString("Title");
		if (node.has("Url"))
			Url = node.optString("Url");
	}
}
