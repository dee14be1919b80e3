/*
 * Converts a response's data field into JSON; each wire format has its own implementation.
 */
package com.fentenix.interfaces.network.framwork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应答 data 字段的解析接口
 */
public interface IABSParaser {

	public JSONObject paraser(String data) throws JSONException;
}
