/*
 * Parses a query reply: the AppResp, Result and Err strings from the "Pay" object under "Data",
 * the Account section, and the PayTypes array, with a getter for each.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;

import org.json.JSONObject;

public class QueryRsp extends Response {
    String appResp, result, err;
    AccountSchema accountInfo;

    public PayTypesSchema[] payTypesSchemaList;

    @Override
    public void bodyReadFrom(JSONObject jo) {
        if (null == jo) {
            return;
        }
        JSONObject body = jo.optJSONObject("Data");
        if (null == body) {
            return;
        }
        // Without a Pay object, the three strings keep their earlier values. With one, optString
        // turns any missing key into an empty string.
        final JSONObject ja_temp = body.optJSONObject("Pay");
        if (ja_temp != null) {
            appResp = ja_temp.optString("AppResp");
            result = ja_temp.optString("Result");
            err = ja_temp.optString("Err");
        }
        accountInfo = ABSIO.decodeSchema(AccountSchema.class, body.optJSONObject("Account"));
        // payTypesSchemaList is public, so callers can read it directly as well as through its
        // getter.
        payTypesSchemaList = ABSIO.decodeSchemaArray(PayTypesSchema.class, "PayTypes", body);
    }

    public String getErrMsg() {
        return err;
    }

    /**
     * Returns the raw AppResp string taken from Pay.
     */
    public String getAppRespSign() {
        return appResp;
    }

    public AccountSchema getAccountInfo() {
        return accountInfo;
    }

    public String getPayResult() {
        return result;
    }

    public PayTypesSchema[] getPayTypesSchemaList() {
        return payTypesSchemaList;
    }
}
