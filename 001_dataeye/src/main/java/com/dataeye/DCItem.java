/*
 * Maps item purchase, gain and use calls onto the _DESelf_ItemBuy, _DESelf_ItemGet and
 * _DESelf_ItemUse events through DCEvent.onEvent. Text fields that are null or empty become "-",
 * and the others go through z.a, with 32 for ids, types and currency type and 128 for reasons.
 * Counts and coin amounts are sent as decimal strings, and r.a runs only while b.b is true.
 */
package com.dataeye;

import android.text.TextUtils;

import com.dataeye.c.b;
import com.dataeye.c.r;
import com.dataeye.c.z;

import java.util.HashMap;
import java.util.Map;

public class DCItem
{

    /**
     * 道具购买事件接口
     *
     * @param itemId
     *            道具ID信息
     * @param itemType
     *            道具分类名称
     * @param itemCount
     *            道具数量
     * @param itemCoinType
     *            道具使用的货币类型
     * @param itemCoinCount
     *            使用的货币价值
     * @param reason
     *            消费点
     */
    public static void buy(String itemId, String itemType, int itemCount, long itemCoinCount,
            String itemCoinType, String reason)
    {
        // A null or empty id becomes "-" so the key is always present; itemType and itemCoinType
        // get the same treatment.
        String itemId1 = TextUtils.isEmpty(itemId) ? "-" : z.a(itemId, 32);
        String itemId2 = TextUtils.isEmpty(itemType) ? "-" : z.a(itemType, 32);
        String itemId3 = TextUtils.isEmpty(itemCoinType) ? "-" : z.a(itemCoinType, 32);

        Map map = new HashMap();
        map.put("itemId", itemId1);
        map.put("itemType", itemId2);
        // itemCount is not checked, so 0 or negative values are sent as given.
        map.put("itemCnt", String.valueOf(itemCount));
        map.put("virtualCurrency", String.valueOf(itemCoinCount));
        map.put("currencyType", itemId3);
        // reason goes in as passed, without the "-" default or the z.a step the other text fields
        // get, so a null reason is stored as null.
        map.put("consumePoint", reason);
        DCEvent.onEvent("_DESelf_ItemBuy", map);
        if (b.b)
            r.a("DCItem_buy");
    }

    /**
     * 获得道具
     *
     * @param itemId
     *            道具ID信息
     * @param itemType
     *            道具分类
     * @param itemCount
     *            道具数量
     * @param reason
     *            道具获取方式
     */
    public static void get(String itemId, String itemType, int itemCount, String reason)
    {
        String itemId1 = TextUtils.isEmpty(itemId) ? "-" : z.a(itemId, 32);
        String itemId2 = TextUtils.isEmpty(itemType) ? "-" : z.a(itemType, 32);
        // reason goes through z.a with 128 rather than the 32 used for id and type.
        String itemId3 = TextUtils.isEmpty(reason) ? "-" : z.a(reason, 128);

        Map map = new HashMap();

        map.put("itemId", itemId1);
        map.put("itemType", itemId2);
        map.put("itemCnt", String.valueOf(itemCount));
        map.put("reason", itemId3);
        DCEvent.onEvent("_DESelf_ItemGet", map);
        if (b.b)
            r.a("DCItem_get");
    }

    /**
     * 消耗道具
     *
     * @param itemId
     *            道具ID信息
     * @param itemType
     *            道具分类
     * @param count
     *            道具数量
     * @param reason
     *            道具消耗原因
     */
    public static void consume(String itemId, String itemType, int count, String reason)
    {
        String itemId1 = TextUtils.isEmpty(itemId) ? "-" : z.a(itemId, 32);
        String itemId2 = TextUtils.isEmpty(itemType) ? "-" : z.a(itemType, 32);
        String itemId3 = TextUtils.isEmpty(reason) ? "-" : z.a(reason, 128);
        Map map = new HashMap();
        map.put("itemId", itemId1);
        map.put("itemType", itemId2);
        map.put("itemCnt", String.valueOf(count));
        map.put("reason", itemId3);
        // Same map keys as get, so the two events differ only in their id.
        DCEvent.onEvent("_DESelf_ItemUse", map);
        if (b.b)
            r.a("DCItem_consume");
    }

}
