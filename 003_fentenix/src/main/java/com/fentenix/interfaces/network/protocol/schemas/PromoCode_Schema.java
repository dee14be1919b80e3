/*
 * Read-only promo-code result schema with three optional keys: "Result", "Amount" and "Msg".
 * Absent keys keep their defaults: -1, 0 and "". writeTo returns null.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCode_Schema extends ABSIO {
    private String msg = "";

    private int amount = 0;

    /**
     * Stays -1 when the JSON has no "Result" key.
     */
    private int result = -1;

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public void readFrom(JSONObject body) throws JSONException {
        // body must be non-null, because has() is called on it directly. A JSONException on Result
        // skips Amount and Msg.
        if (body.has("Result"))
            result = body.getInt("Result");

        if (body.has("Amount"))
            amount = body.getInt("Amount");

        if (body.has("Msg"))
            msg = body.getString("Msg");
    }

    @Override
    public JSONObject writeTo(JSONObject body) throws JSONException {
        return null;
    }

}
