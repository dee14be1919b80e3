/*
 * Builds an order query. One constructor sets the order id. The other sets the TT and OT values
 * and leaves orderId null, so org.json leaves OrderID out of Body. Auth comes from
 * Request.addAuth.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询协议.
 * 
 */
public class QueryReq extends Request {

	String orderId;
	/** v4 query (002 screens): transaction token and order id, each sent only when non-empty */
	String transId, orderType;

	public QueryReq(String orderId) {
		this.orderId = orderId;
	}

	public QueryReq(String transId, String orderType) {
		this.transId = transId;
		this.orderType = orderType;
	}

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}
		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("OrderID", this.orderId);
			if (!TextUtils.isEmpty(transId)) {
				bodyObj.put("TT", transId);
			}
			if (!TextUtils.isEmpty(orderType)) {
				bodyObj.put("OT", orderType);
			}
			hdrObj.put(bodyKey, bodyObj);
			// The log holds the header and Body only, because Auth is added after buildBody
			// returns.
			Logger.info("QueryReq:"+hdrObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hdrObj;
	}
}
