/*
 * Reads a login reply's "Body": "User" is decoded into userInfo and "SignData" is stored as
 * loginSignValue. Both are public and stay null when absent. A JSONException is printed, and
 * anything decoded before it is kept.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SamLoginResp extends Response {
    private final String simpleClassName = SamLoginResp.class.getSimpleName();
    /**
     * Has no getter, so callers read the public field directly. It comes from Body's "SignData"
     * key.
     */
    public String loginSignValue;
    public User_Schema userInfo;

    @Override
    public void bodyReadFrom(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        if (!jsonObject.has("Body"))
            return;

        try {
            JSONObject body = jsonObject.getJSONObject("Body");
            if (body == null)
                return;
            // Only the body's key names are logged, before any field is parsed.
            Logger.log("body keys :" + body.names());

            // User is read before SignData. A malformed User that throws leaves loginSignValue
            // null even when SignData is present.
            if (body.has("User")) {
                JSONObject obj = body.getJSONObject("User");
                userInfo = ABSIO.decodeSchema(User_Schema.class, obj);
            }

            if (body.has("SignData"))
                loginSignValue = body.getString("SignData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public User_Schema getUserInfo() {
        return userInfo;
    }
}
