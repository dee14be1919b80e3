/*
 * Sends a request whose root holds only the header fields and Auth, with no Body key at all.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

public class GetBalanceReq extends Request {

	
	public GetBalanceReq() {
		 
	}
	
	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {
		
		return hdrObj;
	}

}
