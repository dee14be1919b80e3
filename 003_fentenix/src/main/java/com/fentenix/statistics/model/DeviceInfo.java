/*
 * Holds device fields (model, OS version, screen, network, operator, language) for the statistics
 * upload and writes them to JSON under matching keys.
 */
package com.fentenix.statistics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报的设备信息
 */
public class DeviceInfo {

	public String model;
	public String osVersion;
	public String screen;
	public String network;
	public String operator;
	public String language;

	public DeviceInfo(String model, String osVersion, String screen, String network,
			String operator, String language) {
		this.model = model;
		this.osVersion = osVersion;
		this.screen = screen;
		this.network = network;
		this.operator = operator;
		this.language = language;
	}

	/**
	 * Builds a new object on each call; a null field gives no key, since org.json's put removes a
	 * key for a null value.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("model", model);
		json.put("osVersion", osVersion);
		json.put("screen", screen);
		json.put("network", network);
		json.put("operator", operator);
		json.put("language", language);
		return json;
	}
}
