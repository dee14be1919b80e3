/*
 * Read-only mapping of an order reply; the caller branches on Invoke and HiddenFlag, and PayParam
 * is kept as opaque text.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v4 下单结果: Invoke 为 NO / WEB / SDK, HiddenFlag 为 "Y" 时隐藏页面
 */
public class PayOrderSchema extends ABSIO {
	public String ID;
	public String PayParam;
	public String Invoke;
	public String Channel;
	public int ChannelID;
	public String HiddenFlag;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		ID = jo.optString("ID");
		PayParam = jo.optString("PayParam");
		Invoke = jo.optString("Invoke");
		Channel = jo.optString("Channel");
		// ChannelID falls back to 0 when absent, while the string fields fall back to empty
		// strings.
		ChannelID = jo.optInt("ChannelID");
		HiddenFlag = jo.optString("HiddenFlag");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
