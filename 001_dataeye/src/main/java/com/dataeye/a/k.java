package com.dataeye.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment: amounts, types, pay time, order or item id, level at payment, first payment.
 */
public class k
{

    public double a;
    public double b;
    public String c;
    public String d;
    public long e;
    public String f;
    public int g;
    public boolean h;

    public k(double currencyAmount, double virtualCurrencyAmount, String currencyType,
            String paymentType, long payTime, String id, int level, boolean firstPay)
    {
        a = currencyAmount;
        b = virtualCurrencyAmount;
        c = currencyType;
        d = paymentType;
        e = payTime;
        f = id;
        g = level;
        h = firstPay;
    }

    /**
     * The payment as JSON: the pay record of an upload, and the stored form of a pending order.
     */
    public JSONObject a() throws JSONException
    {
        JSONObject o = new JSONObject();
        o.put("currencyAmount", a);
        o.put("virtualCurrencyAmount", b);
        o.put("currencyType", c);
        o.put("paymentType", d);
        o.put("payTime", e);
        o.put("id", f);
        o.put("level", g);
        o.put("firstPay", h);
        return o;
    }

    public static k a(JSONObject o)
    {
        return new k(o.optDouble("currencyAmount"), o.optDouble("virtualCurrencyAmount"),
                o.optString("currencyType", null), o.optString("paymentType", null),
                o.optLong("payTime"), o.optString("id", null), o.optInt("level"),
                o.optBoolean("firstPay"));
    }

}
