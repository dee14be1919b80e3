/*
 * Read-only mapping of the account object: readFrom fills the fields and writeTo adds nothing.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v4 账户: 平台币余额 VC 与状态 Status("LOCK" 为锁定)
 */
public class AccountSchema extends ABSIO {
	public long VC;
	public String Status;

	@Override
	public void readFrom(JSONObject jo) throws JSONException {
		if (jo == null)
			return;
		// Missing keys give 0 and the empty string, so a partial object never throws here.
		VC = jo.optLong("VC");
		Status = jo.optString("Status");
	}

	@Override
	public JSONObject writeTo(JSONObject jo) throws JSONException {
		return jo;
	}
}
