/*
 * Builds the recharge-type query. Its Body holds Amount, CfgVersion when a non-empty version was
 * given, and the terminal info fields written by the shared static schema. Auth comes from
 * Request.addAuth.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRechargeTypeReq extends Request {

	String cfgVersion = null;
	static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();
	private int amount = 0;

	public QueryRechargeTypeReq(int amount, String version) {

		this.amount = amount;

		if (!TextUtils.isEmpty(version)) {
			this.cfgVersion = version;
		}
		
	}

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();
		try {

			// The int amount is sent exactly as given, including 0, while an empty version string
			// is treated the same as no version.
			bodyObj.put("Amount", amount);

			if (!TextUtils.isEmpty(cfgVersion)) {
				bodyObj.put("CfgVersion", cfgVersion);
			}

			bodyObj = terminalInfo.writeTo(bodyObj);


			hdrObj.put(bodyKey, bodyObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hdrObj;
	}

}
