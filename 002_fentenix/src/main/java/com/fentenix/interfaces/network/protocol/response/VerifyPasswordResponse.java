/*
 * Decodes the body of a password-verification reply. bodyReadFrom takes the "Data" object and
 * fills an array of pay-type schemas from its "PayTypes" entry and an account schema from its
 * "Account" object, and the two getters return them as stored.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;

import org.json.JSONObject;

public class VerifyPasswordResponse extends Response {
    private PayTypesSchema[] payTypesSchemas;
    private AccountSchema accountSchema;

    @Override
    public void bodyReadFrom(JSONObject jo) {
        if (jo == null) {
            return;
        }

        JSONObject joData = jo.optJSONObject("Data");
        // With no body or no "Data", both fields stay null.
        if (joData == null) {
            return;
        }
        payTypesSchemas = ABSIO.decodeSchemaArray(PayTypesSchema.class, "PayTypes", joData);
        accountSchema = ABSIO.decodeSchema(AccountSchema.class, joData.optJSONObject("Account"));
    }

    public PayTypesSchema[] getPayTypesSchema() {
        return payTypesSchemas;
    }

    public AccountSchema getAccountSchema() {
        return accountSchema;
    }
}
