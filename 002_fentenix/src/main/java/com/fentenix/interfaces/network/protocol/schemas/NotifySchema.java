/*
 * Read-only mapping of an announcement's link and title; writeTo adds nothing.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v4 公告: 标题与链接
 */
public class NotifySchema extends ABSIO {
	public String url;
	public String title;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		// Missing keys become empty strings, so callers should test for empty, not null.
		url = jo.optString("url");
		title = jo.optString("title");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
