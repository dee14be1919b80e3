/*
 * Parses the reply that lists recharge options. From "Data" it decodes ClientCfg, User and Account
 * into schemas, and the "RechrTypes" and "Selects" arrays into PayTypesSchema and
 * RechrSelectsSchema arrays. The getters return these fields, which all stay null until a reply
 * with a Data object is read.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.RechrSelectsSchema;
import com.fentenix.interfaces.network.protocol.schemas.UserSchema;

import org.json.JSONObject;

public class QueryChargeListRspponse extends Response {

    private ClientCfg_Schema clientCfg;

    /**
     * Filled from the "RechrTypes" key, not "PayTypes", but decoded with the same PayTypesSchema,
     * so getRechrTypes returns pay-type objects.
     */
    private PayTypesSchema[] payTypes;

    private UserSchema userSchema;

    private AccountSchema accountSchema;

    private RechrSelectsSchema[] rechrSelects;

    @Override
    public void bodyReadFrom(JSONObject jo) {
        // Returning early on a missing reply or Data keeps any values from an earlier read.
        if (null == jo) {
            return;
        }
        JSONObject body = jo.optJSONObject("Data");
        if (null == body) {
            return;
        }
        clientCfg = ABSIO.decodeSchema(ClientCfg_Schema.class, body.optJSONObject("ClientCfg"));
        payTypes = ABSIO.decodeSchemaArray(PayTypesSchema.class, "RechrTypes", body);
        userSchema = ABSIO.decodeSchema(UserSchema.class, body.optJSONObject("User"));
        accountSchema = ABSIO.decodeSchema(AccountSchema.class, body.optJSONObject("Account"));
        // "Selects" holds the recharge choices and is decoded by key from the Data object.
        rechrSelects = ABSIO.decodeSchemaArray(RechrSelectsSchema.class,
                "Selects", body);
    }

    public AccountSchema getAccountSchema() {
        return accountSchema;
    }

    public ClientCfg_Schema getClientCfg() {
        return clientCfg;
    }

    public PayTypesSchema[] getRechrTypes() {
        return payTypes;
    }

    public UserSchema getUserSchema() {
        return userSchema;
    }

    public RechrSelectsSchema[] getRechrSelects() {
        return rechrSelects;
    }
}
