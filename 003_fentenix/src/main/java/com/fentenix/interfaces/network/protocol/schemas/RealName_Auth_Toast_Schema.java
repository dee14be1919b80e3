/*
 * Read-only schema for a real-name prompt. It reads "IsForce" as an int, and "Title" and "Desc" as
 * strings. Absent keys leave 0 or null. A JSONException on one key skips those after it. writeTo
 * returns null.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class RealName_Auth_Toast_Schema extends ABSIO {

    /**
     * Stays 0 when the key is absent.
     */
    public int IsForce;

    public String Title;

    public String Desc;

    @Override
    public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        // A null input leaves every field at its default.
        if (jsonObject == null)
            return;

        if (jsonObject.has("IsForce"))
            IsForce = jsonObject.getInt("IsForce");
        if (jsonObject.has("Title"))
            Title = jsonObject.getString("Title");
        if (jsonObject.has("Desc"))
            Desc = jsonObject.getString("Desc");

    }

}
