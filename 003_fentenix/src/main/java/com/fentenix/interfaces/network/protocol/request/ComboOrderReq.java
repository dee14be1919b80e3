/*
 * Adds a Cost_A value to the Body written by the parent order request and leaves header and Auth
 * handling to the parent.
 */
package com.fentenix.interfaces.network.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ComboOrderReq extends OrderReq {

	public ComboOrderReq( int payType,
			 String execName, String cpOrder, long amount,
			 int currency, String payDesc, String uriNotify,
			int cost) {

		super(payType, execName, cpOrder, amount, currency, payDesc,
				uriNotify);

		this.cost = cost;

	}

	private int cost;

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		try {
			
			JSONObject orderObj = super.buildBody(hdrObj);

			if (orderObj != null) {
				// getJSONObject throws if the parent wrote no Body; the catch swallows it and the
				// request goes out without Cost_A.
				orderObj.getJSONObject(bodyKey).put("Cost_A", cost);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return hdrObj;
	}
	
	@Override
	protected final JSONObject addAuth(JSONObject object) throws JSONException {
		
		return super.addAuth(object);

	}
}
