/*
 * Reads a reply whose "Body" holds a required "AccountInfo" object and optional "OrderInfo" and
 * "RechrTypeList" entries. These are decoded through ABSIO into Account_Schema, Order_Schema and
 * an array of Paytype_Schema.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐户余额变动通知返回处理
 *
 */
public class AccountChangeRsp extends Response {
	Account_Schema accountInfo;
	public Order_Schema order;
	public Paytype_Schema[] RechrTypeList;

	public AccountChangeRsp() {
		super();
	}

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null) {
			return;
		}

		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jsobj = json.getJSONObject("Body");
			// AccountInfo is read without a has check. If it is missing, getJSONObject throws, the
			// catch prints the trace, and order and RechrTypeList are never read.
			accountInfo = ABSIO.decodeSchema(Account_Schema.class,
					jsobj.getJSONObject("AccountInfo"));
			if (jsobj.has("OrderInfo")) {
				order = ABSIO.decodeSchema(Order_Schema.class,
						jsobj.getJSONObject("OrderInfo"));
			}

			if (jsobj.has("RechrTypeList")) {
				RechrTypeList = ABSIO.decodeSchemaArray(Paytype_Schema.class,
						"RechrTypeList", jsobj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Account_Schema getAccountInfo() {
		return accountInfo;
	}
}
