package com.dataeye.c;

import android.content.Context;
import android.text.TextUtils;

import com.dataeye.DCConfigParams;
import com.dataeye.a.h;
import com.dataeye.a.k;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's state and recorder: init, visits, accounts, events, payments. Every record is queued,
 * kept in the stored settings until the collector has taken it, and uploaded as JSON to
 * {e}/upload; the online config comes from {e}/config.
 */
public class b
{

    /** initialized */
    public static boolean b = false;

    /** report mode: 1 default, 2 before-login */
    public static int i = 1;

    /** app version */
    public static String j = null;

    /** the Context saved at init */
    public static Context d = null;

    /** The collector's base URL (the one setting): every upload and the config fetch use it. */
    public static String e = null;

    private static String appId = null;
    private static String channel = "";
    private static long loginTime = 0;

    private static final Object lock = new Object();
    private static final Object uploadLock = new Object();
    private static List<JSONObject> queue = new ArrayList<JSONObject>();
    private static final Map<String, h> begins = new HashMap<String, h>();
    private static final Map<Integer, Long> levels = new HashMap<Integer, Long>();

    /**
     * Init. Nulls keep the appId and channel given before.
     */
    public static synchronized void a(Context context, String id, String channelId)
            throws Exception
    {
        if (!TextUtils.isEmpty(id))
            appId = id;
        if (channelId != null)
            channel = channelId;
        Context app = context.getApplicationContext();
        if (b && d == app)
            return;
        if (TextUtils.isEmpty(appId))
            throw new IllegalArgumentException("appId is empty");
        d = app;
        if (j == null)
        {
            try
            {
                j = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (Exception error)
            {
            }
            if (j == null)
                j = "";
        }
        synchronized (lock)
        {
            List<JSONObject> all = new ArrayList<JSONObject>();
            JSONArray stored = new JSONArray(w.c("DC_RECORDS", "[]"));
            for (int n = 0; n < stored.length(); n++)
                all.add(stored.getJSONObject(n));
            all.addAll(queue);
            queue = all;
        }
        synchronized (begins)
        {
            JSONArray stored = new JSONArray(w.c("DC_BEGINS", "[]"));
            for (int n = 0; n < stored.length(); n++)
            {
                JSONArray saved = stored.getJSONArray(n);
                h begin = new h();
                begin.a = saved.getString(1);
                begin.c = saved.isNull(2) ? null : map(saved.getJSONObject(2));
                begin.e = saved.getLong(3);
                begins.put(saved.getString(0), begin);
            }
        }
        synchronized (levels)
        {
            JSONArray stored = new JSONArray(w.c("DC_LEVELS", "[]"));
            for (int n = 0; n < stored.length(); n++)
                levels.put(stored.getJSONArray(n).getInt(0), stored.getJSONArray(n).getLong(1));
        }
        a.h(true);
        loginTime = z.b();
        DCConfigParams.init();
        b = true;
        p();
        s.b("DataEye SDK init success, appId:" + appId + ", channel:" + channel);
    }

    /** the appId given at init */
    public static String q()
    {
        return appId;
    }

    /** visit start */
    public static void a()
    {
        visit("start");
    }

    /** visit pause */
    public static void d()
    {
        visit("pause");
    }

    private static void visit(String action)
    {
        try
        {
            JSONObject rec = new JSONObject();
            rec.put("kind", "visit");
            rec.put("action", action);
            rec.put("time", z.b());
            add(rec);
        } catch (JSONException error)
        {
        }
    }

    /** login time of the current account, or start of the session */
    public static long f()
    {
        return loginTime;
    }

    /** before each new login */
    public static void c()
    {
        loginTime = z.b();
    }

    /**
     * Exit without an account: nothing was started, so only the state is cleared.
     */
    public static void l()
    {
        m();
    }

    public static void m()
    {
        clear();
    }

    /** exit below API 14: as b(boolean) */
    public static void a(boolean end)
    {
        b(end);
    }

    /**
     * Records the account snapshot (each record is saved as it is added). With end (the exit):
     * also closes a logged-in account, records the visit exit, and clears the state (settings
     * included) as at the end of the process; a later init loads the saved records again.
     */
    public static void b(boolean end)
    {
        account("snapshot", a.g());
        if (end)
        {
            if (a.c())
                b(a.g(), d);
            visit("exit");
            clear();
        }
    }

    private static void clear()
    {
        b = false;
        i = 1;
        j = null;
        appId = null;
        channel = "";
        a.h(false);
        synchronized (lock)
        {
            queue = new ArrayList<JSONObject>();
        }
        synchronized (begins)
        {
            begins.clear();
        }
        synchronized (levels)
        {
            levels.clear();
        }
    }

    /**
     * Closes the outgoing account (logout or account switch).
     */
    public static void b(com.dataeye.a.a acct, Context context)
    {
        account("close", acct);
        acct.l = true;
        a.k(acct);
    }

    private static void account(String action, com.dataeye.a.a acct)
    {
        try
        {
            JSONObject rec = acct.a();
            rec.remove("lastPayTime");
            rec.remove("paid");
            rec.put("kind", "account");
            rec.put("action", action);
            add(rec);
        } catch (JSONException error)
        {
        }
    }

    /** starts the timer of a level */
    public static void c(int level)
    {
        synchronized (levels)
        {
            levels.put(level, z.b());
        }
    }

    /** ms spent in a level, 0 when its timer is not running */
    public static long b(int level)
    {
        synchronized (levels)
        {
            Long start = levels.get(level);
            return start == null ? 0 : z.b() - start;
        }
    }

    /** clears the timer of a level */
    public static void a(int level)
    {
        synchronized (levels)
        {
            levels.remove(level);
        }
    }

    /** a one-off event */
    public static void a(h event)
    {
        if (TextUtils.isEmpty(event.a))
        {
            s.c("DataEye SDK event ignored, eventId is empty");
            return;
        }
        event(event.a, event.c, event.b, event.e, event.f);
    }

    private static void event(String id, Map params, long duration, long start, long end)
    {
        try
        {
            JSONObject values = new JSONObject();
            if (params != null)
            {
                for (Object o : params.entrySet())
                {
                    Map.Entry entry = (Map.Entry)o;
                    values.put(String.valueOf(entry.getKey()),
                            entry.getValue() == null ? JSONObject.NULL
                                    : String.valueOf(entry.getValue()));
                }
            }
            JSONObject rec = new JSONObject();
            rec.put("kind", "event");
            rec.put("id", id);
            rec.put("params", values);
            rec.put("duration", duration);
            rec.put("start", start);
            rec.put("end", end);
            add(rec);
        } catch (JSONException error)
        {
            s.a("DataEye SDK event error", error);
        }
    }

    /** begin of a timed event: kept under key with its begin time */
    public static void a(String key, h event)
    {
        if (TextUtils.isEmpty(event.a))
        {
            s.c("DataEye SDK event ignored, eventId is empty");
            return;
        }
        h begin = new h();
        begin.a = event.a;
        begin.c = event.c == null ? null : new HashMap(event.c);
        begin.e = z.b();
        synchronized (begins)
        {
            begins.put(key, begin);
        }
        p();
    }

    /** end of a timed event: one record with its duration; the begin's params if it has none */
    public static void b(String key, h event)
    {
        h begin;
        synchronized (begins)
        {
            begin = begins.remove(key);
        }
        if (begin == null)
        {
            s.c("DataEye SDK event end ignored, no begin for " + key);
            return;
        }
        long now = z.b();
        event(begin.a, event.c != null ? event.c : begin.c, now - begin.e, begin.e, now);
    }

    /** a before-login event */
    public static void b(h event)
    {
        a(event);
    }

    /** after a before-login event: upload now */
    public static void n()
    {
        new y(d).start();
    }

    /** a pending order, stored until its success */
    public static void a(String orderId, k info)
    {
        try
        {
            JSONObject orders = new JSONObject(w.c("DC_ORDERS", "{}"));
            orders.put(orderId, info.a());
            w.e("DC_ORDERS", orders.toString());
        } catch (JSONException error)
        {
            s.a("DataEye SDK order error", error);
        }
    }

    /**
     * Success of a pending order: true if it was pending; then it is recorded as paid now.
     */
    public static boolean a(String orderId, boolean firstPay)
    {
        try
        {
            JSONObject orders = new JSONObject(w.c("DC_ORDERS", "{}"));
            JSONObject pending = orders.optJSONObject(orderId);
            if (pending == null)
                return false;
            k info = k.a(pending);
            if (TextUtils.isEmpty(info.f))
                info.f = orderId;
            info.e = z.b();
            info.h = firstPay;
            orders.remove(orderId);
            w.e("DC_ORDERS", orders.toString());
            a(info);
            return true;
        } catch (JSONException error)
        {
            s.a("DataEye SDK order error", error);
            return false;
        }
    }

    /** a completed payment */
    public static void a(k info)
    {
        try
        {
            JSONObject rec = info.a();
            rec.put("kind", "pay");
            add(rec);
            a.j();
        } catch (JSONException error)
        {
            s.a("DataEye SDK pay error", error);
        }
    }

    private static void add(JSONObject rec) throws JSONException
    {
        mark(rec);
        synchronized (lock)
        {
            queue.add(rec);
        }
        p();
    }

    /** marks a record with the account and game server current when it is recorded */
    private static void mark(JSONObject rec) throws JSONException
    {
        com.dataeye.a.a acct = a.g();
        rec.put("accountId", a.f());
        rec.put("gameServer", acct == null ? "" : acct.b);
    }

    /** the account and game server a record is marked with */
    private static String owner(JSONObject rec)
    {
        return rec.optString("accountId") + "\n" + rec.optString("gameServer");
    }

    /** saves the queued records, the timed event begins and the level timers */
    public static void p()
    {
        if (d == null || !b)
            return;
        synchronized (lock)
        {
            w.e("DC_RECORDS", new JSONArray(queue).toString());
        }
        JSONArray saved = new JSONArray();
        synchronized (begins)
        {
            for (Map.Entry<String, h> begin : begins.entrySet())
                saved.put(new JSONArray().put(begin.getKey()).put(begin.getValue().a)
                        .put(begin.getValue().c == null ? null : new JSONObject(begin.getValue().c))
                        .put(begin.getValue().e));
        }
        w.e("DC_BEGINS", saved.toString());
        saved = new JSONArray();
        synchronized (levels)
        {
            for (Map.Entry<Integer, Long> level : levels.entrySet())
                saved.put(new JSONArray().put(level.getKey()).put(level.getValue()));
        }
        w.e("DC_LEVELS", saved.toString());
    }

    /** the params of a saved begin */
    private static Map map(JSONObject saved) throws JSONException
    {
        Map params = new HashMap();
        for (Iterator<String> keys = saved.keys(); keys.hasNext();)
        {
            String key = keys.next();
            params.put(key, saved.isNull(key) ? null : saved.getString(key));
        }
        return params;
    }

    /**
     * Uploads the queued records (with the API counts) to the collector, one batch for each run of
     * records of one account and game server. What it takes is removed; on any other answer or an
     * I/O error the records stay for the next upload.
     */
    public static void o()
    {
        String base = e;
        if (TextUtils.isEmpty(base) || !b)
            return;
        synchronized (uploadLock)
        {
            try
            {
                Map<String, Integer> counts = r.b();
                for (Map.Entry<String, Integer> count : counts.entrySet())
                {
                    JSONObject rec = new JSONObject();
                    rec.put("kind", "api");
                    rec.put("name", count.getKey());
                    rec.put("count", count.getValue());
                    mark(rec);
                    synchronized (lock)
                    {
                        queue.add(rec);
                    }
                }
                if (!counts.isEmpty())
                    p();
                List<JSONObject> sent;
                int n = 1;
                JSONObject body = new JSONObject();
                JSONObject first;
                synchronized (lock)
                {
                    sent = queue;
                    if (sent.isEmpty())
                        return;
                    first = sent.get(0);
                    while (n < sent.size() && owner(first).equals(owner(sent.get(n))))
                        n++;
                    body.put("records", new JSONArray(sent.subList(0, n)));
                }
                body.put("appId", appId);
                body.put("channel", channel);
                body.put("version", j);
                body.put("accountId", first.optString("accountId"));
                body.put("gameServer", first.optString("gameServer"));
                body.put("reportMode", i);
                HttpURLConnection conn = g("/upload");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                int code;
                try
                {
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    code = conn.getResponseCode();
                } finally
                {
                    conn.disconnect();
                }
                if (code != 200)
                {
                    s.c("DataEye SDK upload refused, code " + code);
                    return;
                }
                synchronized (lock)
                {
                    if (sent != queue) // an exit saved these records and let go of this list
                    {
                        drop(queue, sent, n); // a later init loaded them again
                        if (!b)
                        {
                            List<JSONObject> stored = new ArrayList<JSONObject>();
                            JSONArray saved = new JSONArray(w.c("DC_RECORDS", "[]"));
                            for (int m = 0; m < saved.length(); m++)
                                stored.add(saved.getJSONObject(m));
                            drop(stored, sent, n);
                            w.e("DC_RECORDS", new JSONArray(stored).toString());
                        }
                    }
                    sent.subList(0, n).clear();
                }
                p();
                s.a("DataEye SDK uploaded " + n + " records");
                o(); // the records of the next account or game server, if any
            } catch (Exception error)
            {
                s.a("DataEye SDK upload error, records kept", error);
            }
        }
    }

    /** takes off the head of records the saved copies of the first n sent records */
    private static void drop(List<JSONObject> records, List<JSONObject> sent, int n)
    {
        for (int m = 0; m < n && !records.isEmpty()
                && records.get(0).toString().equals(sent.get(m).toString()); m++)
            records.remove(0);
    }

    /**
     * A connection to the collector: base URL plus path and query; null when no base URL is set.
     */
    public static HttpURLConnection g(String path) throws IOException
    {
        String base = e;
        if (TextUtils.isEmpty(base))
            return null;
        HttpURLConnection conn = (HttpURLConnection)new URL(base + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

}
