/*
 * Decodes the reply's "Body" entry "BankList" into one BankSheme, which getBankList returns.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.BankSheme;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBankListRsp extends Response {

	public BankSheme mBankList;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null) {
			return;
		}

		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jsObj = json.getJSONObject("Body");
			if (jsObj == null) {
				return;
			}

			// 银行列表
			this.mBankList = ABSIO.decodeSchema(BankSheme.class,
					jsObj.getJSONObject("BankList"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public BankSheme getBankList() {
		return mBankList;
	}

}
