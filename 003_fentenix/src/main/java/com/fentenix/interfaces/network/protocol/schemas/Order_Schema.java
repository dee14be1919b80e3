/*
 * Read-only order schema. Four string keys are required; ServiceNo, a fee-info object and a
 * pay-type array are optional. writeTo returns null for any input.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_Schema extends ABSIO {

    public String AppName;
    public String CpName;
    public Feeinfo_Schema Feeinfo;
    public Paytype_Schema[] PaytypeList;
    public String ServiceNo;
    public String TransID;
    public String WaresName;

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

        // These four keys are read without has(). If any is missing, getString throws
        // JSONException and every field after it stays null.
        TransID = body.getString("TransID");
        CpName = body.getString("CpName");
        AppName = body.getString("AppName");
        WaresName = body.getString("WaresName");

        if (body.has("ServiceNo"))
            ServiceNo = body.getString("ServiceNo");

        // "FeeinfoList" is read as a single object into Feeinfo. getJSONObject throws if the value
        // is not an object.
        if (body.has("FeeinfoList"))
            Feeinfo = ABSIO.decodeSchema(Feeinfo_Schema.class,
                    body.getJSONObject("FeeinfoList"));

        if (body.has("PaytypeList"))
            PaytypeList = ABSIO.decodeSchemaArray(Paytype_Schema.class,
                    "PaytypeList", body);
    }
}
