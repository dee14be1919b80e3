/*
 * Request whose body is only the shared header, since the list query needs no fields.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 拉取充值方式和充值金额列表 (/v4/rechr/ls), 只带 header 和 Auth
 */
public class QueryChargeListRequest extends Request {

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		// Returning the header object unchanged adds no body fields.
		return hdrObj;
	}
}
