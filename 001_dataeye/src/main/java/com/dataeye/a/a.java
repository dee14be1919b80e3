package com.dataeye.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An account and what the game told about it. Stored per account id, so a player finds his
 * level, type, gender, age and tags again at his next login.
 */
public class a
{

    /** account id */
    public String a;
    /** game server */
    public String b = "";
    /** logged in */
    public boolean c;
    /** account type */
    public int d;
    /** gender */
    public int e;
    /** age */
    public int f;
    /** level */
    public int g;
    /** tags */
    public List<String> h = new ArrayList<String>();
    /** login time */
    public long i;
    /** last pay time */
    public long j;
    /** has paid before */
    public boolean k;
    /** closed (its close record is written) */
    public boolean l;

    public a(String id)
    {
        a = id;
    }

    /**
     * The stored form, also the fields of an account record.
     */
    public JSONObject a() throws JSONException
    {
        JSONObject o = new JSONObject();
        o.put("accountId", a);
        o.put("gameServer", b);
        o.put("type", d);
        o.put("gender", e);
        o.put("age", f);
        o.put("tags", new JSONArray(h));
        o.put("level", g);
        o.put("loginTime", i);
        o.put("lastPayTime", j);
        o.put("paid", k);
        return o;
    }

    public static a a(JSONObject o)
    {
        a acct = new a(o.optString("accountId"));
        acct.b = o.optString("gameServer");
        acct.d = o.optInt("type");
        acct.e = o.optInt("gender");
        acct.f = o.optInt("age");
        JSONArray tags = o.optJSONArray("tags");
        for (int n = 0; tags != null && n < tags.length(); n++)
            acct.h.add(tags.optString(n));
        acct.g = o.optInt("level");
        acct.i = o.optLong("loginTime");
        acct.j = o.optLong("lastPayTime");
        acct.k = o.optBoolean("paid");
        return acct;
    }

}
