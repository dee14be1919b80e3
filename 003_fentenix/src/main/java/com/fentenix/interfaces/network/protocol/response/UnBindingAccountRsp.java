/*
 * Reads an unbind reply's "Body": an optional "Open" object and an optional "OInfs" array of
 * open-info schemas, both stored in public fields with getters. It logs the full Body before
 * parsing. A JSONException is printed, and values decoded before it are kept.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindingAccountRsp extends Response {

    private final String simpleClassName = UnBindingAccountRsp.class.getSimpleName();
    /**
     * Null unless Body has "OInfs".
     */
    public OpenInfo_Schema[] OInfs;
    public Open_Schema Open;

    @Override
    public void bodyReadFrom(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        if (!jsonObject.has("Body"))
            return;

        try {
            JSONObject body = jsonObject.getJSONObject("Body");
            // Logs the whole Body text, values included, whereas SamLoginResp logs only key names.
            Logger.log("body :" + body.toString());

            if (body == null)
                return;

            // Open is decoded before OInfs, so a malformed Open leaves OInfs null.
            if (body.has("Open"))
                Open = ABSIO.decodeSchema(Open_Schema.class, body.getJSONObject("Open"));

            if (body.has("OInfs"))
                OInfs = ABSIO.decodeSchemaArray(OpenInfo_Schema.class, "OInfs", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public Open_Schema getOpen() {
        return Open;
    }

    public OpenInfo_Schema[] getOInfs() {
        return OInfs;
    }

}
