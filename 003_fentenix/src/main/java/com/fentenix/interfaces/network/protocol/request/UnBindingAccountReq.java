/*
 * Builds an unbind request whose Body holds the int ID given to the constructor. Auth comes from
 * Request.addAuth.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindingAccountReq extends Request {
	
	int id;
	
	public UnBindingAccountReq(int id) {
		this.id = id;
	}
	
	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {
		
		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();
		try {
			
			// An int cannot be null, so ID is always present, including 0.
			bodyObj.put("ID", id);
			
			hdrObj.put(bodyKey, bodyObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hdrObj;
	}

}
