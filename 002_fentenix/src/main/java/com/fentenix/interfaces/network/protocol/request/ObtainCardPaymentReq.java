/*
 * Builds the body for a card-payment lookup: PayType and PayEx, plus TT only when a transaction id
 * was given. The body is placed under bodyKey in the header object passed in.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.utils.Logger;
import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainCardPaymentReq extends Request {
    public static final String TAG = ObtainCardPaymentReq.class.getSimpleName();
    int payType;
    String payEx, transId;

    public ObtainCardPaymentReq(final int payType, final String payEx,
                                final String tt) {
        this.payType = payType;
        this.payEx = payEx;
        this.transId = tt;
    }

    /**
     * Without a transaction id, transId stays null and buildBody leaves TT out.
     */
    public ObtainCardPaymentReq(final int payType, final String payEx) {
        this.payType = payType;
        this.payEx = payEx;
    }

    @Override
    protected JSONObject buildBody(JSONObject header) {
        if (header == null) {
            return null;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("PayType", payType);
            body.put("PayEx", payEx);
            // An empty or null transId omits TT instead of sending an empty string.
            if (!TextUtils.isEmpty(transId))
                body.put("TT", transId);
            header.put(bodyKey, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "请求数据", header.toString());
        // The header is returned even if a JSONException stopped the body from being attached.
        return header;
    }
}
