/*
 * Read-only mapping of one recharge amount option; writeTo adds nothing.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值金额选项(元), Selected 为默认选中
 */
public class RechrSelectsSchema extends ABSIO {
	public long Rechr;
	public boolean Selected;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		// A missing amount reads as 0 and a missing Selected as false.
		Rechr = jo.optLong("Rechr");
		Selected = jo.optBoolean("Selected");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
