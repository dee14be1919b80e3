/*
 * Builds a coupon request whose Body holds Code, when it is non-empty, and the terminal info
 * fields. Auth comes from Request.addAuth.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class SamCouponReq extends Request {

	static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();
	private String code = null;

	public SamCouponReq(String code) {

		this.code = code;
	}

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();
		try {
			if (!TextUtils.isEmpty(code)) {
				bodyObj.put("Code", code);
			}

			// The shared static schema writes into this request's own Body, so a null or empty
			// code still sends a Body with only the terminal info.
			bodyObj = terminalInfo.writeTo(bodyObj);

			hdrObj.put(bodyKey, bodyObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hdrObj;
	}

}
