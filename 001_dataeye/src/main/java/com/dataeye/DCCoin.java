/*
 * Sends virtual currency events through DCEvent.onEvent: setCoinNum reports a balance as
 * _DESelf_Coin_Num, and lost and gain report a change as _DESelf_Coin_Lost or _DESelf_Coin_Gain,
 * then call setCoinNum with the caller's total, so each lost or gain yields two events. None of
 * the methods checks b.b before sending; b.b only decides whether r.a is called.
 */
package com.dataeye;

import android.text.TextUtils;

import com.dataeye.c.b;
import com.dataeye.c.r;
import com.dataeye.c.z;

import java.util.HashMap;
import java.util.Map;

public class DCCoin
{

    //设置余额
    public static void setCoinNum(long num, String reason)
    {

        Map map = new HashMap();
        map.put("total", String.valueOf(num));
        // seq takes its value from z.b(), the same call DCEvent uses for its e and f fields.
        map.put("seq", String.valueOf(z.b()));
        // coinType is left out of the map when reason is null or empty; lost and gain follow the
        // same rule.
        if (!TextUtils.isEmpty(reason))
            map.put("coinType", reason);
        DCEvent.onEvent("_DESelf_Coin_Num", map);
        if (b.b)
            r.a("DCCoin_setCoinNum");
    }


    //消费虚拟货币
    public static void lost(String goodsId, String reason, long num, long total)
    {

        Map map = new HashMap();
        map.put("id", goodsId);
        map.put("num", String.valueOf(num));
        if (!TextUtils.isEmpty(reason))
            map.put("coinType", reason);
        DCEvent.onEvent("_DESelf_Coin_Lost", map);
        // total is the caller's new balance and is not derived from num, so it is sent exactly as
        // passed.
        setCoinNum(total, reason);
        if (b.b)
            r.a("DCCoin_lost");
    }


    //奖励虚拟货币
    public static void gain(String goodsId, String reason, long num, long total)
    {
        Map map = new HashMap();
        map.put("id", goodsId);
        map.put("num", String.valueOf(num));
        if (!TextUtils.isEmpty(reason))
            map.put("coinType", reason);

        DCEvent.onEvent("_DESelf_Coin_Gain", map);
        setCoinNum(total, reason);
        if (b.b)
            r.a("DCCoin_gain");
    }


}
