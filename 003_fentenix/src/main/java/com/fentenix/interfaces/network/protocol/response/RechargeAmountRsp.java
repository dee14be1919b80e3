/*
 * Reads a recharge-amount reply's "Body": an "RD" array of recharge denominations and an "IsShow"
 * int. A missing key leaves RD null and isShow 0. A JSONException is printed, and values decoded
 * before it are kept.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.RechrDenomination_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAmountRsp extends Response {

    public RechrDenomination_Schema[] RD;
    /**
     * Stays 0 unless Body carries "IsShow".
     */
    private int isShow = 0;

    public int getIsShow() {
        return isShow;
    }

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

            if (body.has("RD")) {
                // Decoded before IsShow, so a non-integer IsShow that throws still leaves RD
                // filled.
                RD = ABSIO.decodeSchemaArray(RechrDenomination_Schema.class, "RD", body);
            }

            if (body.has("IsShow")) {
                isShow = body.getInt("IsShow");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public RechrDenomination_Schema[] getRD() {
        return RD;
    }

    /**
     * Overwrites the decoded array. A later bodyReadFrom whose Body has "RD" replaces it again.
     */
    public void setRD(RechrDenomination_Schema[] rD) {
        RD = rD;
    }

}
