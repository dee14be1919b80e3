/*
 * Holds the parsed reply to a session start. bodyReadFrom takes the "Data" object and decodes each
 * known section (Trans, ClientCfg, PayTypes, Auth, User, Account, Guide, Notify) into a schema
 * through ABSIO, and the getters return them. Every field stays null until bodyReadFrom runs on a
 * reply that has a Data object. A section missing from Data gets whatever decodeSchema returns for
 * a null input.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.AuthSchema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.GuideSchema;
import com.fentenix.interfaces.network.protocol.schemas.NotifySchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.TransSchema;
import com.fentenix.interfaces.network.protocol.schemas.UserSchema;

import org.json.JSONObject;

public class BegSessionRspponse extends Response {

    private TransSchema transSchema;

    private ClientCfg_Schema clientCfg;

    /**
     * Decoded from the "PayTypes" array inside Data.
     */
    private PayTypesSchema[] payTypes;

    private AuthSchema authSchema;

    private UserSchema userSchema;

    private AccountSchema accountSchema;

    private GuideSchema guideSchema;

    private NotifySchema notifySchema;

    @Override
    public void bodyReadFrom(JSONObject jo) {
        // With no reply or no Data object, every field keeps its previous value, so a second call
        // with an empty reply keeps the earlier results.
        if (null == jo) {
            return;
        }
        JSONObject body = jo.optJSONObject("Data");
        if (null == body) {
            return;
        }
        // optJSONObject gives null for a missing or non-object key, and that null is passed
        // straight to decodeSchema.
        transSchema = ABSIO.decodeSchema(TransSchema.class, body.optJSONObject("Trans"));
        clientCfg = ABSIO.decodeSchema(ClientCfg_Schema.class, body.optJSONObject("ClientCfg"));
        // The array decoder takes the key and the Data object, not a value fetched beforehand as
        // the other sections use.
        payTypes = ABSIO.decodeSchemaArray(PayTypesSchema.class, "PayTypes", body);
        authSchema = ABSIO.decodeSchema(AuthSchema.class, body.optJSONObject("Auth"));
        userSchema = ABSIO.decodeSchema(UserSchema.class, body.optJSONObject("User"));
        accountSchema = ABSIO.decodeSchema(AccountSchema.class, body.optJSONObject("Account"));
        guideSchema = ABSIO.decodeSchema(GuideSchema.class, body.optJSONObject("Guide"));
        notifySchema = ABSIO.decodeSchema(NotifySchema.class, body.optJSONObject("Notify"));
    }

    public TransSchema getTransSchema() {
        return transSchema;
    }

    public ClientCfg_Schema getClientCfg() {
        return clientCfg;
    }

    /**
     * Returns the array itself, not a copy, so any change a caller makes is seen by every later
     * caller.
     */
    public PayTypesSchema[] getPayTypesSchema() {
        return payTypes;
    }

    public UserSchema getUserSchema() {
        return userSchema;
    }

    public AccountSchema getAccountSchema() {
        return accountSchema;
    }

    public AuthSchema getAuthSchema() {
        return authSchema;
    }

    public GuideSchema getGuideSchema() {
        return guideSchema;
    }

    public NotifySchema getNotifySchema() {
        return notifySchema;
    }
}
