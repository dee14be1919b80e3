/*
 * Placeholder mapping: readFrom ignores its input and writeTo returns it unchanged, so no guide
 * field is ever kept.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v4 引导信息, 只保存不读取
 */
public class GuideSchema extends ABSIO {

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
