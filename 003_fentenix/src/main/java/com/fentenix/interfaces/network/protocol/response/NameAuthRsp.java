/*
 * Reads three public fields from the reply's "Body": the integers Result and Type and the text
 * Msg. Each keeps its default of 0, 0 or an empty string when its key is absent.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NameAuthRsp extends Response {

	/**
	 * 日志标签
	 */
	private final String logTag = NameAuthRsp.class.getSimpleName();
	/**
	 * 结果
	 */
	public int Result = 0;
	/**
	 * 类型
	 */
	public int Type = 0;
	/**
	 * 提示文字
	 */
	public String Msg = "";

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null) {
			return;
		}

		Logger.log("json :" + json.toString());
		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jobj = json.getJSONObject("Body");
			Logger.log("body :" + jobj.toString());
			// Keys are read in the order Result, Type, Msg. A value getInt cannot convert throws,
			// so the fields after it keep their defaults.
			if (jobj.has("Result")) {
				this.Result = jobj.getInt("Result");
			}

			if (jobj.has("Type")) {
				this.Type = jobj.getInt("Type");
			}

			if (jobj.has("Msg")) {
				this.Msg = jobj.getString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
