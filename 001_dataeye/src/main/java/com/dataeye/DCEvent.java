/*
 * Builds h event objects and hands them to b. The one-shot onEvent, onEventCount and
 * onEventDuration overloads fill the id, passed through z.a with 36, plus an optional map and
 * duration, set e and f from z.b(), and call b.a(event). onEventBegin and onEventEnd instead give
 * b.a or b.b a key DC_Event_<id>, or DC_Event_<id>_<label> with a label, so a begin and an end
 * pair up only when id and label match. After each call r.a runs only for ids not starting with
 * _DESelf_ and only while b.b is true, so events sent by the other API classes are left out.
 */
package com.dataeye;

import android.text.TextUtils;

import com.dataeye.a.h;
import com.dataeye.c.a;
import com.dataeye.c.b;
import com.dataeye.c.r;
import com.dataeye.c.s;
import com.dataeye.c.z;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: dataeye api class 
 */
public class DCEvent
{


    public static void onEvent(String eventId)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        event.e = z.b();
        event.f = z.b();
        b.a(event);
        // eventId is tested raw, not after z.a; a null or empty id still builds the event and
        // passes it to b.a above.
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEvent");
    }

    public static void onEvent(String eventId, Map psMap)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        event.c = psMap;
        event.e = z.b();
        event.f = z.b();
        b.a(event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEvent");
    }

    public static void onEvent(String eventId, String label)
    {
        h event = new h();
        Map map = new HashMap();
        // The label is stored under the event id as key: onEvent("shop", "open") sends the map
        // {shop=open}.
        map.put(eventId, label);
        event.a = z.a(eventId, 36);
        event.c = map;
        event.e = z.b();
        event.f = z.b();
        b.a(event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEvent");
    }

    public static void onEventCount(String eventId, int count)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        Map map = new HashMap();
        // The count goes in the map under _DESelf_Count, not in field b, so onEventCount("x", 5)
        // sends {_DESelf_Count=5}.
        map.put("_DESelf_Count", String.valueOf(count));
        event.c = map;
        event.e = z.b();
        event.f = z.b();
        b.a(event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventCount");
    }

    public static void onEventDuration(String eventId, long duration)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        // duration goes into field b unchanged; its unit is whatever the caller uses.
        event.b = duration;
        event.e = z.b();
        event.f = z.b();
        b.a(event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventDuration");
    }

    public static void onEventDuration(String eventId, String label, long duration)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        event.b = duration;

        Map map = new HashMap();
        map.put(eventId, label);
        event.c = map;

        event.e = z.b();
        event.f = z.b();
        b.a(event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventDuration");
    }

    public static void onEventDuration(String eventId, Map kvMap, long duration)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        event.b = duration;
        event.c = kvMap;
        event.e = z.b();
        event.f = z.b();
        b.a(event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventDuration");
    }

    public static void onEventBegin(String eventId)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        // Without a label the key is the id alone, so a second begin for the same id shares the
        // key with the first; pair it with onEventEnd(eventId).
        b.a("DC_Event_" + event.a, event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventBegin");
    }

    public static void onEventEnd(String eventId)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        b.b("DC_Event_" + event.a, event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventEnd");
    }

    public static void onEventBegin(String eventId, Map kvMap)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        event.c = kvMap;
        // Unlike the other begin overloads, this one puts z.b() into field b.
        event.b = z.b();
        b.a("DC_Event_" + event.a, event);

        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventBegin");
    }

    public static void onEventBegin(String eventId, Map kv, String label)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        event.c = kv;
        // Both id and label go through z.a with 36 before forming the key, so onEventEnd with the
        // same id and label rebuilds the identical key.
        b.a("DC_Event_" + event.a + "_" + z.a(label, 36), event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventBegin");
    }

    public static void onEventEnd(String eventId, String label)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        b.b("DC_Event_" + event.a + "_" + z.a(label, 36), event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventEnd");
    }

    public static void onEventEnd(String eventId, Map kv, String label)
    {
        h event = new h();
        event.a = z.a(eventId, 36);
        event.c = kv;
        // DCTask.complete and DCTask.fail use this overload with the task id as label to close the
        // span DCTask.begin opened.
        b.b("DC_Event_" + event.a + "_" + z.a(label, 36), event);
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventEnd");
    }

    public static void onEventBeforeLogin(String eventId, Map kv, long duration)
    {
        if (a.g() == null)
        {
            s.c("Invoke DCEvent.onEventBeforeLogin() fail , DataEye SDK need init first!");
            return;
        }
        
        // Ignored unless b.i is 2 and a.g().c is false; the message ties a.g().c to
        // DCAccount.login having been called.
        if (b.i != 2 || a.g() == null || a.g().c)
        {
            s.c("Invoke DCEvent.OnEventBeforeLogin ignored,  must invoke it  before invoke DCAccount.login");
            return;
        }
        
        h event = new h();
        // All such events share one fixed id, and the caller's id travels in the map instead.
        event.a = "_DESelf_BeforeLogin_Event";
        // A caller's map is changed in place: the id is added under _DESelf_BeforeLogin_Event,
        // overwriting any value there; for null a new map is made.
        if (kv != null)
            kv.put("_DESelf_BeforeLogin_Event", eventId);
        else
        {
            kv = new HashMap();
            kv.put("_DESelf_BeforeLogin_Event", eventId);
        }

        event.b = duration;
        event.c = kv;
        event.e = z.b();
        event.f = z.b();
        b.b(event);
        // b.n() is called right after each b.b(event).
        b.n();
        if (!TextUtils.isEmpty(eventId) && !eventId.startsWith("_DESelf_") && b.b)
            r.a("DCEvent_onEventBeforeLogin");
    }


}
