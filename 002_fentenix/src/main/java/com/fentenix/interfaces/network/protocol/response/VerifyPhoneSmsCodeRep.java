/*
 * Decodes an SMS-code verification reply by reading the "Verify" object under "Data" into a
 * VerifySchema; getVerifySchema returns null when the body or "Data" is absent.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.VerifySchema;

import org.json.JSONObject;

public class VerifyPhoneSmsCodeRep extends Response {

	private VerifySchema verifySchema;
	@Override
	public void bodyReadFrom(JSONObject jo) {
		if (jo == null)
			return;

		JSONObject joData = jo.optJSONObject("Data");
		if (joData == null)
			return;
		verifySchema = ABSIO.decodeSchema(VerifySchema.class, joData.optJSONObject("Verify"));
	}
	
	public VerifySchema getVerifySchema(){
		return verifySchema;
	}
}
