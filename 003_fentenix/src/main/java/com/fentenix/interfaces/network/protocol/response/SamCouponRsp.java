/*
 * Reads a coupon reply's "Body": the "RVC" object is decoded as a PromoCode_Schema and "Lock" is
 * read as an int. Both are optional, so rvc stays null and lock 0 when absent. A JSONException is
 * printed, and values set before it are kept.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.PromoCode_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class SamCouponRsp extends Response {

    /**
     * Null when Body has no RVC, so callers of getRVC must check for null first.
     */
    private PromoCode_Schema rvc = null;
    private int lock = 0;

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

            if (body.has("RVC")) {
                // getJSONObject throws when RVC is not an object. The catch then skips Lock, which
                // stays 0.
                JSONObject obj = body.getJSONObject("RVC");
                rvc = ABSIO.decodeSchema(PromoCode_Schema.class, obj);
            }

            if (body.has("Lock")) {
                lock = body.getInt("Lock");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public PromoCode_Schema getRVC() {
        return rvc;
    }

    public int getLock() {
        return lock;
    }

}
