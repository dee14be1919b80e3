/*
 * Holds app package fields for the statistics upload and writes them to JSON under keys that match
 * the field names.
 */
package com.fentenix.statistics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报的应用包信息
 */
public class PackageStatInfo {

	public String name;
	public String packageName;
	/**
	 * Stored as a string and written unchanged, so the upload carries whatever text the caller
	 * passed.
	 */
	public String versionCode;
	public String firstInstallTime;
	public String extra;

	public PackageStatInfo(String name, String packageName, String versionCode,
			String firstInstallTime, String extra) {
		this.name = name;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.firstInstallTime = firstInstallTime;
		this.extra = extra;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("packageName", packageName);
		json.put("versionCode", versionCode);
		json.put("firstInstallTime", firstInstallTime);
		json.put("extra", extra);
		return json;
	}
}
