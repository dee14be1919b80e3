/*
 * Read-only mapping of the session object; writeTo returns its argument unchanged.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v4 会话: SID
 */
public class AuthSchema extends ABSIO {
	public String SID;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		// An absent SID becomes the empty string, not null.
		SID = jo.optString("SID");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
