/*
 * Holds one pay type decoded from JSON. PayLimitParser turns its rate and pay-limit text fields
 * into values, and contains uses the parsed limit to check a price against it.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.utils.paylimit.PayLimit;
import com.fentenix.utils.paylimit.PayLimitParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypesSchema extends ABSIO implements Serializable {

    public Integer ID;
    public String Key;
    public String Name;
    public long Price;
    public int RechrRate;
    public PayLimit payLimitData;
    public String PayEx;
    public String Block;
    public DescSchema Desc;


    @Override
    public void readFrom(JSONObject jo) throws JSONException {
        if (jo == null)
            return;
        // optInt returns 0 for a missing ID, so ID is not null after readFrom.
        ID = jo.optInt("ID");
        Key = jo.optString("Key");
        Name = jo.optString("Name");
        Price = jo.optLong("Price");
        String rechrRateData = jo.optString("RechrRate");
        String payLimitStr = jo.optString("PayLimit");
        PayEx = jo.optString("PayEx");
        Desc = decodeSchema(DescSchema.class, jo.optJSONObject("Desc"));
        Block = jo.optString("Block");

        // RechrRate and PayLimit arrive as strings and are converted here; contains answers false
        // while payLimitData is null or not valid.
        RechrRate = PayLimitParser.parseRechrRate(rechrRateData);
        payLimitData = PayLimitParser.parsePayLimit(payLimitStr);

    }


    @Override
    public JSONObject writeTo(JSONObject jo) throws JSONException {
        if (jo == null)
            return null;
        return null;
    }

    public boolean contains(int price) {
        if (payLimitData != null && payLimitData.isValid()) {
            return payLimitData.contains(price);
        }
        return false;
    }

}
