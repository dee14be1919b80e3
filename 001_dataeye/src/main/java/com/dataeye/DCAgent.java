/*
 * Static lifecycle and configuration calls for the SDK. setReportMode, setVersion and setDebugMode
 * write static fields on b and s that the other API classes read, initConfig and onResume pass the
 * Context to b.a, and onPause and onKillProcessOrExit hand off through b, y and ac. The two
 * reportError overloads build an _DESelf_UserDefined_ErrorReport_2 event for DCEvent.onEvent
 * unless the DESelf_Key_ForBidReportError flag read through DCConfigParams is on. DCAccount.login
 * returns early while b.i is 1, so mode 2 has to be set before login for login to take effect.
 */
package com.dataeye;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dataeye.c.a;
import com.dataeye.c.ab;
import com.dataeye.c.ac;
import com.dataeye.c.b;
import com.dataeye.c.r;
import com.dataeye.c.s;
import com.dataeye.c.y;
import com.dataeye.c.z;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: dataeye api class 
 */
public class DCAgent
{

    public static void setReportMode(int mode)
    {
        // Only 2 selects mode 2; any other value, including 0 or a negative number, becomes 1.
        if (mode == 2) //BEFORELOGIN模式
            b.i = 2;
        else //默认处理模式，不要AccountId 
            b.i = 1;
        r.a("DCAgent_setReportMode");
    }

    public static void initConfig(Context context, String appId, String channelid)
    {
        try
        {
            // Exceptions from b.a are caught and handed to s.b, so they never reach the caller;
            // r.a runs either way.
            b.a(context, appId, channelid);
        } catch (Exception e)
        {
            s.b("DataEye SDK init error , reason:" + e.getMessage(), e);
        }
        r.a("DCAgent_initConfig");
    }

    public static void setDebugMode(boolean debugMode)
    {
        s.a = debugMode;
    }

    public static void setVersion(String version)
    {
        if (!TextUtils.isEmpty(version))
            b.j = version;
        r.a("DCAgent_setVersion");
    }

    public static void onResume(Context context)
    {
        try
        {
            // Passes null appId and channel, then calls b.a() and ac.b() only when b.b is true;
            // any Throwable is swallowed and skips the r.a call.
            b.a(context, null, null);
            if (b.b)
            {
                b.a();
                ac.b();
            }
            r.a("DCAgent_onResume");
        } catch (Throwable error)
        {
        }

    }

    public static void onPause(Context context)
    {
        if (b.b)
        {
            b.d();
            // A new y built from context is started on each onPause while b.b is true.
            new y(context).start();
        }
        r.a("DCAgent_onPause");
    }

    public static void onKillProcessOrExit()
    {
        // ac.c() runs first, whatever the API level or account state.
        ac.c();
        // API level 14 splits the exit path between b.b and b.a. Both get the negation of a.a()
        // when a.g() is set, otherwise b.m() (API 14+) or b.l().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (a.g() != null)
            {
                b.b(!a.a());
            } else
            {
                b.m();
            }
        } else
        {
            if (a.g() != null)
            {
                b.a(!a.a());
            } else
            {
                b.l();
            }
        }
        r.a("DCAgent_onKillProcessOrExit");
    }

    public static void reportError(String errorTitle, String errorContent)
    {
        // Defaults to false, so reporting stays on when no online config is loaded or the key is
        // missing; a value such as on, yes or 1 turns it off.
        boolean bForbid = DCConfigParams.getParameterBoolean("DESelf_Key_ForBidReportError",
                false);
        if (bForbid)
        {
            s.a("DataEye SDK Online Config : forbid report error to webserver ");
            return;
        }
        Map map = new HashMap<String, String>();
        // Null or empty title and content are sent as empty strings rather than left out;
        // non-empty ones go through z.h first.
        map.put("errorTime", String.valueOf(z.b()));
        if (!TextUtils.isEmpty(errorTitle))
        {
            map.put("title", z.h(errorTitle));
        } else
        {
            map.put("title", "");
        }
        if (!TextUtils.isEmpty(errorContent))
        {
            map.put("content", z.h(errorContent));
        } else
        {
            map.put("content", "");
        }
        DCEvent.onEvent("_DESelf_UserDefined_ErrorReport_2", map);
        r.a("DCAgent_reportError");
    }

    public static void reportError(String title, Throwable e)
    {
        boolean bForbid = DCConfigParams.getParameterBoolean("DESelf_Key_ForBidReportError",
                false);
        if (bForbid)
        {
            s.a("DataEye SDK Online Config : forbid report error to webserver ");
            return;
        }
        // The whole map comes from ab.a(title, e); title is not checked for empty here.
        DCEvent.onEvent("_DESelf_UserDefined_ErrorReport_2", ab.a(title, e));
        r.a("DCAgent_reportError");
    }


}
