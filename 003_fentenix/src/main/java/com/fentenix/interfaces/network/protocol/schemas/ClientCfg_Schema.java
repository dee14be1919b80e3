/*
 * Maps the client configuration to and from JSON, with each field under a capitalized key
 * (serviceUrl under ServiceUrl, for example). writeTo fills a node the caller supplies and returns
 * it, and readFrom copies only the keys that are present. Both return at once on a null node.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端配置
 */
public class ClientCfg_Schema extends ABSIO {

	public String serviceUrl;
	public String agreenUrl;
	public String bankListUrl;
	public String rech;
	public String bankRech;
	public String gameCfg;
	public String serviceTel;
	public String mobiCfg;
	public long cfgVersion;
	public String icon;
	public String tel;
	public String QQ;
	public String helpURL;

	@Override
	public JSONObject writeTo(JSONObject node) throws JSONException {
		if (node == null)
			return null;
		// With org.json, putting a null value removes the key instead of writing null, so unset
		// string fields are left out of the output.
		node.put("ServiceUrl", serviceUrl);
		node.put("AgreenUrl", agreenUrl);
		node.put("BankListUrl", bankListUrl);
		node.put("Rech", rech);
		node.put("BankRech", bankRech);
		node.put("GameCfg", gameCfg);
		node.put("ServiceTel", serviceTel);
		node.put("MobiCfg", mobiCfg);
		node.put("CfgVersion", cfgVersion);
		node.put("Icon", icon);
		node.put("Tel", tel);
		node.put("QQ", QQ);
		node.put("HelpURL", helpURL);
		return node;
	}

	@Override
	public void readFrom(JSONObject node) throws JSONException {
		if (node == null)
			return;
		// Each field is set only when its key exists, so absent keys keep whatever the object
		// already held.
		if (node.has("ServiceUrl"))
			serviceUrl = node.optString("ServiceUrl");
		if (node.has("AgreenUrl"))
			agreenUrl = node.optString("AgreenUrl");
		if (node.has("BankListUrl"))
			bankListUrl = node.optString("BankListUrl");
		if (node.has("Rech"))
			rech = node.optString("Rech");
		if (node.has("BankRech"))
			bankRech = node.optString("BankRech");
		if (node.has("GameCfg"))
			gameCfg = node.optString("GameCfg");
		if (node.has("ServiceTel"))
			serviceTel = node.optString("ServiceTel");
		if (node.has("MobiCfg"))
			mobiCfg = node.optString("MobiCfg");
		// optLong gives 0 when the value cannot be read as a number, so a bad CfgVersion becomes 0
		// instead of throwing.
		if (node.has("CfgVersion"))
			cfgVersion = node.optLong("CfgVersion");
		if (node.has("Icon"))
			icon = node.optString("Icon");
		if (node.has("Tel"))
			tel = node.optString("Tel");
		if (node.has("QQ"))
			QQ = node.optString("QQ");
		if (node.has("HelpURL"))
			helpURL = node.optString("HelpURL");
	}
}
