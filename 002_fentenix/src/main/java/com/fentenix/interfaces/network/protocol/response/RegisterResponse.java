/*
 * Parses the registration reply. bodyReadFrom takes the "Data" object, decodes Auth, User, Account
 * and Trans into schemas and PayTypes into an array, all through ABSIO, and the getters return
 * them. The fields stay null until a reply with a Data object is read.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.AuthSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.TransSchema;
import com.fentenix.interfaces.network.protocol.schemas.UserSchema;

import org.json.JSONObject;

public class RegisterResponse extends Response {
    private AuthSchema authSchema;

    private UserSchema userSchema;

    private AccountSchema accountSchema;

    private TransSchema transSchema;

    private PayTypesSchema[] payTypes;

    @Override
    public void bodyReadFrom(JSONObject jo) {
        // A missing reply or Data returns early without clearing fields from an earlier read.
        if (null == jo) {
            return;
        }
        JSONObject body = jo.optJSONObject("Data");
        if (null == body) {
            return;
        }
        // Each section is decoded separately from its own key, so one absent section does not
        // affect the others.
        authSchema = ABSIO.decodeSchema(AuthSchema.class, body.optJSONObject("Auth"));
        userSchema = ABSIO.decodeSchema(UserSchema.class, body.optJSONObject("User"));
        accountSchema = ABSIO.decodeSchema(AccountSchema.class, body.optJSONObject("Account"));
        transSchema = ABSIO.decodeSchema(TransSchema.class, body.optJSONObject("Trans"));
        payTypes = ABSIO.decodeSchemaArray(PayTypesSchema.class, "PayTypes", body);
    }

    public AuthSchema getAuthSchema() {
        return authSchema;
    }

    public UserSchema getUserSchema() {
        return userSchema;
    }

    public AccountSchema getAccountSchema() {
        return accountSchema;
    }

    public TransSchema getTransSchema() {
        return transSchema;
    }

    /**
     * Returns the decoded array itself, not a copy.
     */
    public PayTypesSchema[] getPayTypesSchema() {
        return payTypes;
    }
}
