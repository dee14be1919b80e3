/*
 * Holds the parsed login reply. bodyReadFrom reads the "Data" object, decodes Account, Auth, User,
 * Trans and Guide into schemas and PayTypes into an array, each through ABSIO, and the getters
 * return them. The fields stay null until a reply with a Data object is read.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.AuthSchema;
import com.fentenix.interfaces.network.protocol.schemas.GuideSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.TransSchema;
import com.fentenix.interfaces.network.protocol.schemas.UserSchema;

import org.json.JSONObject;

public class LoginResponse extends Response {
    private AuthSchema authSchema;

    private AccountSchema accountSchema;

    private UserSchema userSchema;

    private TransSchema transSchema;

    private PayTypesSchema[] payTypes;

    private GuideSchema guideSchema;

    @Override
    public void bodyReadFrom(JSONObject jo) {
        if (null == jo) {
            return;
        }
        JSONObject body = jo.optJSONObject("Data");
        if (null == body) {
            return;
        }
        // Each section is decoded from its own key, so a missing section does not stop the others
        // from being read.
        accountSchema = ABSIO.decodeSchema(AccountSchema.class, body.optJSONObject("Account"));
        authSchema = ABSIO.decodeSchema(AuthSchema.class, body.optJSONObject("Auth"));
        userSchema = ABSIO.decodeSchema(UserSchema.class, body.optJSONObject("User"));
        transSchema = ABSIO.decodeSchema(TransSchema.class, body.optJSONObject("Trans"));
        guideSchema = ABSIO.decodeSchema(GuideSchema.class, body.optJSONObject("Guide"));
        // PayTypes is decoded by key from the Data object itself, not from a value fetched
        // beforehand.
        payTypes = ABSIO.decodeSchemaArray(PayTypesSchema.class, "PayTypes", body);
    }

    /**
     * The getter names here use a lower-case s (getAuthschema, getAccountschema, getUserschema),
     * so callers must match this spelling.
     */
    public AuthSchema getAuthschema() {
        return authSchema;
    }

    public AccountSchema getAccountschema() {
        return accountSchema;
    }

    public UserSchema getUserschema() {
        return userSchema;
    }

    public TransSchema getTransSchema() {
        return transSchema;
    }

    public PayTypesSchema[] getPayTypesSchema() {
        // Returns the decoded array itself, not a copy.
        return payTypes;
    }

    public GuideSchema getGuideSchema() {
        return guideSchema;
    }
}
