/*
 * Read-only mapping of the transaction object; writeTo returns its argument unchanged.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v4 交易信息: 商品名、订单号、价格(分)、提示、交易票据 TT
 */
public class TransSchema extends ABSIO {
	public String GName;
	public String ID;
	public long Price;
	public String Tip;
	public String TT;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		GName = jo.optString("GName");
		ID = jo.optString("ID");
		// Price is a long in fen, so 600 means 6 yuan; a missing Price reads as 0.
		Price = jo.optLong("Price");
		Tip = jo.optString("Tip");
		TT = jo.optString("TT");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
