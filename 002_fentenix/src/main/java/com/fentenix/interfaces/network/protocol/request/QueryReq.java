/*
 * Builds a query body with the transaction id as TT and the order type as OT, each only when
 * non-empty, and places it under bodyKey in the given object.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.log.Logger;
import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryReq extends Request {

    String transId, orderType;

    public QueryReq(String transId, String orderType) {
        this.transId = transId;
        this.orderType = orderType;
    }

    @Override
    protected JSONObject writeBody(JSONObject jo) {
        // A null object yields null. Otherwise the object is returned, even if building the body
        // threw.
        if (null != jo) {
            final JSONObject body;
            try {
                body = new JSONObject();
                if (!TextUtils.isEmpty(transId)) {
                    body.put("TT", transId);
                }
                if (!TextUtils.isEmpty(orderType)) {
                    body.put("OT", orderType);
                }
                jo.put(bodyKey, body);
                // The log call sits inside the try, so a failed put skips it.
                Logger.log("QueryReq", "QueryReq请求数据", jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo;
        }
        return null;
    }
}
