/*
 * Read-only schema for an ad entry. "IMGurl" becomes ad_img_url and "url" becomes url, and writeTo
 * returns null. Absent keys leave the fields null.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class AD_Schema extends ABSIO {
    public String ad_img_url;

    public String url;

    @Override
    public void readFrom(JSONObject body) throws JSONException {
        // body must be non-null, because has() is called on it directly.
        if (body.has("IMGurl"))
            ad_img_url = body.getString("IMGurl");

        if (body.has("url"))
            url = body.getString("url");
    }

    @Override
    public JSONObject writeTo(JSONObject body) throws JSONException {
        return null;
    }

}
