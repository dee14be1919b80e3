/*
 * Parses an order reply: reads OT and TT from "Data", decodes the "PayOrder" object, and copies
 * its fields into public fields that callers read directly.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.PayOrderSchema;

import org.json.JSONObject;

public class PayOrderRsp extends Response {
    private final String tag = PayOrderRsp.class.getSimpleName();

    public String OT, TT;

    private PayOrderSchema orderSchema;
    public String ID, PayParam, Invoke, Channel;
    public int ChannelID;
    public boolean isHidden; //由后台控制是否隐藏

    @Override
    public void bodyReadFrom(JSONObject jo) {
        if (null == jo) {
            return;
        }
        JSONObject body = jo.optJSONObject("Data");
        if (null == body) {
            return;
        }
        try {
            // optString gives an empty string, not null, when OT or TT is absent.
            OT = body.optString("OT");
            TT = body.optString("TT");
            orderSchema = ABSIO.decodeSchema(PayOrderSchema.class, body.optJSONObject("PayOrder"));
            // When PayOrder is absent or not decoded, ID, PayParam, Invoke, Channel, ChannelID and
            // isHidden keep their earlier values.
            if (orderSchema != null) {
                ID = orderSchema.ID;
                PayParam = orderSchema.PayParam;
                Invoke = orderSchema.Invoke;
                Channel = orderSchema.Channel;
                ChannelID = orderSchema.ChannelID;
                // Only the exact string "Y" sets isHidden. "y", "N" or null all give false.
                isHidden = "Y".equals(orderSchema.HiddenFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
