/*
 * Holds the client fields used in the statistics upload and writes them to JSON under keys that
 * match the field names.
 */
package com.fentenix.statistics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报的客户端信息
 */
public class ClientInfo {

	public String version;
	public String sdkVersion;
	public String deviceId;
	public String appId;
	public String channel;
	public int platId;

	public ClientInfo(String version, String sdkVersion, String deviceId, String appId,
			String channel, int platId) {
		this.version = version;
		this.sdkVersion = sdkVersion;
		this.deviceId = deviceId;
		this.appId = appId;
		this.channel = channel;
		this.platId = platId;
	}

	/**
	 * With org.json, a null string field removes its key rather than writing null, so missing
	 * values are left out of the output.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("version", version);
		json.put("sdkVersion", sdkVersion);
		json.put("deviceId", deviceId);
		json.put("appId", appId);
		json.put("channel", channel);
		json.put("platId", platId);
		return json;
	}
}
