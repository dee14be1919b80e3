/*
 * Attaches an order body to the request object. OrderBean builds the JSON itself, as a charge
 * order or a pay order depending on the bean.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.utils.Logger;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderReq extends Request {
    private OrderBean orderBean;

    public PayOrderReq(OrderBean orderBean) {
        this.orderBean = orderBean;
    }

    @Override
    protected JSONObject buildBody(JSONObject jo) {
        // If either the request object or the order is missing, the result is null, not a request
        // without a body.
        if (null != jo && orderBean != null) {
            JSONObject body;
            // isCharge chooses between the two body builders, and the rest of the request is built
            // the same way.
            if (orderBean.isCharge()) {
                body = orderBean.buildChargeOrder();
            } else
                body = orderBean.buildPayOrder();
            try {
                jo.put(bodyKey, body);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log("PayOrderReq", "PayOrderReq下单请求--->", jo.toString());
            return jo;
        }
        return null;
    }
}
