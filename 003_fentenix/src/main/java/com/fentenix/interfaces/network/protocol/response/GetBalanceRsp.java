/*
 * Decodes the "AccountInfo" object in the reply's "Body" into an Account_Schema. getAccount
 * returns null until bodyReadFrom has decoded one.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBalanceRsp extends Response {
	private Account_Schema account = null;

	public Account_Schema getAccount() {
		return account;
	}

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (null == json) {
			return;
		}
		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jobj = null;
			jobj = json.getJSONObject("Body");
			if (null == jobj) {
				return;
			}

			// A missing AccountInfo is not treated as an error here; account simply keeps what it
			// held.
			if (jobj.has("AccountInfo")) {
				this.account = ABSIO.decodeSchema(Account_Schema.class,
						jobj.getJSONObject("AccountInfo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
