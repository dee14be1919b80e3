/*
 * Read-only real-name check schema. An optional "Result" object is decoded to
 * User_RealName_Auth_Result_Schema, an optional "Type" int is read, and an optional "Toast" object
 * is decoded to RealName_Auth_Toast_Schema. writeTo returns null.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class RealName_Auth_Schema extends ABSIO {

    /**
     * Stays 0 when the key is absent.
     */
    public int Type;

    public RealName_Auth_Toast_Schema Toast;

    public User_RealName_Auth_Result_Schema Result;

    @Override
    public JSONObject writeTo(JSONObject body) throws JSONException {
        if (body == null)
            return null;

        return null;
    }

    @Override
    public void readFrom(JSONObject body) throws JSONException {
        if (body == null)
            return;

        // Read in the order Result, Type, Toast. A JSONException on one skips those after it.
        if (body.has("Result"))
            Result = ABSIO.decodeSchema(User_RealName_Auth_Result_Schema.class, body.getJSONObject("Result"));
        if (body.has("Type"))
            Type = body.getInt("Type");
        if (body.has("Toast"))
            Toast = ABSIO.decodeSchema(RealName_Auth_Toast_Schema.class, body.getJSONObject("Toast"));

    }

}
