/*
 * Reads a reply whose "Body" may hold an "Open" object, decoded into Open_Schema, and an "OInfs"
 * array, decoded into OpenInfo_Schema entries. Both are public fields and are also returned by the
 * getters.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingAccountRsp extends Response {

	/**
	 * 日志标签
	 */
	private final String logTag = BindingAccountRsp.class.getSimpleName();
	public Open_Schema Open;
	public OpenInfo_Schema[] OInfs;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null) {
			return;
		}

		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jsObj = json.getJSONObject("Body");
			Logger.log("body :" + jsObj.toString());
			if (jsObj == null) {
				return;
			}

			// Both keys are checked with has, so a missing one leaves its field null. If "Open" is
			// present but is not an object, getJSONObject throws, the trace is printed, and OInfs
			// is not read.
			if (jsObj.has("Open")) {
				this.Open = ABSIO.decodeSchema(Open_Schema.class,
						jsObj.getJSONObject("Open"));
			}

			if (jsObj.has("OInfs")) {
				this.OInfs = ABSIO.decodeSchemaArray(OpenInfo_Schema.class,
						"OInfs", jsObj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Open_Schema getOpen() {
		return this.Open;
	}

	public OpenInfo_Schema[] getOInfs() {
		return this.OInfs;
	}
}
