/*
 * Builds a payment-report body with Type and Report, each added only when non-empty, and attaches
 * it to the header under bodyKey. If both are empty, the body is an empty object.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.utils.Logger;
import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReportReq extends Request {
    String type, report;

    public PayReportReq(String type, String report) {
        this.type = type;
        this.report = report;
    }

    @Override
    protected JSONObject buildBody(JSONObject header) {
        if (header == null) {
            return null;
        }
        final JSONObject body = new JSONObject();
        try {
            if (!TextUtils.isEmpty(type))
                body.put("Type", type);
            if (!TextUtils.isEmpty(report))
                body.put("Report", report);
            // The body is attached even when empty, so the request carries a bodyKey entry unless
            // put throws.
            header.put(bodyKey, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("PayReportReq", "支付上报--->", header.toString());
        return header;
    }
}
