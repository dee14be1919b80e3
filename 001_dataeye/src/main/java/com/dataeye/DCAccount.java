/*
 * Static calls that attach account data to the SDK: login and logout change the current account
 * id, and the setters pass level, gender, age, tags, account type and game server on to a and b.
 * login is guarded by b.b and b.i, logout only by b.i, and every setter returns early with a
 * message when a.g() is null. setLevel closes the previous level as a timed _DESelf_Level span
 * through DCEvent.onEventEnd and opens the next with DCEvent.onEventBegin, both labelled by level
 * number so the two calls pair up. Each method that passes its guards ends by passing r.a a string
 * naming itself.
 */
package com.dataeye;

import android.text.TextUtils;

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
public class DCAccount
{

    /**
     * Delegates with an empty game server string, so both overloads share one path.
     */
    public static void login(String accountid)
    {

        login(accountid, "");
    }

    public static void login(String accountid, String gameServer)
    {
        // Unlike the setters, login is guarded by b.b rather than a.g(); when b.b is false nothing
        // changes and r.a is not called.
        if (!b.b)
        {
            s.c("Invoke DCAccount.login() fail , DataEye SDK need init first!");
            return;
        }
        // DCAgent.setReportMode sets b.i to 1 for any mode other than 2, so login only takes
        // effect after mode 2 has been chosen.
        if (b.i == 1)
        {
            a.b();
            s.b("Invoke DCAccount.login() Ignored, because ReportMode is DEFAULT");
            return;
        }

        // A null or empty account id falls back to a.b(), the same value used below to tell
        // whether a real account is already set.
        if (TextUtils.isEmpty(accountid))
            accountid = a.b();

        // a.f() must not return null here, since equals is called on its result.
        String oldAccountId = a.f();
        // An old id equal to a.b() takes the direct path: the new id is set without the b.b(a.g(),
        // b.d) call made on a switch.
        if (oldAccountId.equals(a.b()))
        {
            b.c();
            a.a(accountid, gameServer);
            s.b("Invoke DCAccount.login() success, accountid:" + accountid);

        } else
        {
            // The same id again only sends a warning to s.a and leaves the stored account as is;
            // r.a is still called below.
            if (accountid.equals(oldAccountId))
            { //重复登录
                s.a("Invoke DCAccount.login() warring, " + accountid + " repeat login ");

            } else
            { //切换账号
                // The b.b(a.g(), b.d) call is skipped when the old id is the literal
                // _DESelf_DEFAULT_ACCOUNTID; for any other previous id it runs before b.c() and
                // before a.a(accountid, gameServer).
                if (!oldAccountId.equals("_DESelf_DEFAULT_ACCOUNTID"))
                    b.b(a.g(), b.d);
                b.c();
                a.a(accountid, gameServer);
                s.b("Invoke DCAccount.login() success, accountid:" + accountid);
            }
        }
        r.a("DCAccount_login");
    }

    public static void logout()
    {
        // logout checks only b.i, not b.b or a.g(); the b.b call and a.i() run only when a.c()
        // returns true, and r.a runs either way.
        if (b.i == 1)
        {
            s.b("Invoke DCAccount.logout() Ignored, because ReportMode is DEFAULT");
            return;
        }
        if (a.c())
        {
            b.b(a.g(), b.d);
            a.i();
        }
        r.a("DCAccount_logout");
    }

    public static void setAccountType(int atype)
    {
        // Returns early when a.g() is null; the same guard opens every setter below.
        if (a.g() == null)
        {
            s.c("Invoke DCAccount.setAccountType() fail , DataEye SDK need init first!");
            return;
        }
        a.b(atype);
        r.a("DCAccount_setAccountType");
    }


    public static void setLevel(int level)
    {
        if (a.g() == null)
        {
            s.c("Invoke DCAccount.setLevel() fail , DataEye SDK need init first!");
            return;
        }
        // Captured before a.e(level) is called; the end event, its label and b.a(oldLv) all use
        // this old value.
        int oldLv = a.g().g;
        // The result of b.b(oldLv) is treated as milliseconds in the seconds conversion below.
        long duration = b.b(oldLv);
        // When oldLv is 0 or negative no end event is sent; only the begin event below is
        // recorded.
        if (oldLv > 0)
        {

            Map map = new HashMap();
            map.put("endLevel", String.valueOf(level));
            // Whole seconds plus one: 2500 ms gives 2500/1000+1 = 3, and 0 ms gives 1, so a level
            // is never reported as 0 seconds.
            map.put("spendTimeInLevel", String.valueOf(duration / 1000 + 1));
            // The label is the old level number, the same label onEventBegin used when that level
            // started, so both build the same DC_Event key.
            DCEvent.onEventEnd("_DESelf_Level", map, String.valueOf(oldLv));
        }
        b.a(oldLv);
        a.e(level);

        //进入新关卡
        Map map = new HashMap();
        map.put("startLevel", String.valueOf(level));
        // Opened with the new level as label so the next setLevel call can close it through the
        // oldLv label above.
        DCEvent.onEventBegin("_DESelf_Level", map, String.valueOf(level));
        b.c(level);
        b.b(false);
        r.a("DCAccount_setLevel");
    }


    public static void setGender(int gender)
    {
        if (a.g() == null)
        {
            s.c("Invoke DCAccount.setGender() fail , DataEye SDK need init first!");
            return;
        }
        a.c(gender);
        r.a("DCAccount_setGender");
    }


    public static void tag(String tag)
    {
        if (a.g() == null)
        {
            s.c("Invoke DCAccount.tag() fail , DataEye SDK need init first!");
            return;
        }
        a.c(tag);
        r.a("DCAccount_tag");
    }

    public static void unTag(String tag)
    {
        if (a.g() == null)
        {
            s.c("Invoke DCAccount.unTag() fail , DataEye SDK need init first!");
            return;
        }
        a.d(tag);
        r.a("DCAccount_unTag");
    }


    public static void setAge(int age)
    {
        if (a.g() == null)
        {
            s.c("Invoke DCAccount.setAge() fail , DataEye SDK need init first!");
            return;
        }
        a.d(age);
        r.a("DCAccount_setAge");
    }

    public static void setGameServer(String gameServer)
    {
        if (a.g() == null)
        {
            s.c("Invoke DCAccount.setGameServer() fail , DataEye SDK need init first!");
            return;
        }
        // gameServer goes through z.a(gameServer, 32) first; login passes its gameServer to a.a
        // without this step.
        a.b(z.a(gameServer, 32));
        r.a("DCAccount_setGameServer");
    }


}
