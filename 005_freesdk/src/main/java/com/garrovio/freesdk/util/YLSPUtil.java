/*
 * Reads and writes string and long values in one private SharedPreferences file named by
 * PREFERENCE_NAME. Each call fetches the preferences from the given Context. Writes go through an
 * Editor and apply(), so they return before the disk write finishes, and reads return a default
 * when the key is absent.
 */
package com.garrovio.freesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * task:sharepreference保存存储操作
 */
public class YLSPUtil {
    public static final String PREFERENCE_NAME = "YLNetSharedPreferences";

    public static void putSPString(Context context, String key, String value) {
        SharedPreferences mySharePreferences =
                context.getSharedPreferences(PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();//● 获取Editor对象
        editor.putString(key, value);//● 设置字符串key-value对
        editor.apply();//● 提交;一次性提交;
        //● 使用commit()同步提交数据，使用apply()异步提交数据。
    }

    public static String getSPString(Context context, String key) {
        SharedPreferences mySharePreferences =
                context.getSharedPreferences(PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        // An absent key yields the empty string rather than null.
        return mySharePreferences.getString(key, "");
    }

    /**
     * Puts every map entry into one Editor, so the whole map is stored by a single apply().
     */
    public static void putSPString(Context context, Map<String, String> map) {
        SharedPreferences mySharePreferences =
                context.getSharedPreferences(PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();//● 获取Editor对象
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        for (Map.Entry entry : entrys) {
            editor.putString(entry.getKey().toString(),
                    map.get(entry.getKey().toString()));
        }
        editor.apply();//● 提交;一次性提交;
    }

    public static void putSPLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putLong(key, value).apply();
    }

    public static long getSPLong(Context context, String key) {
        // An absent key yields 0, so a stored 0 cannot be told apart from a missing value.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }
}
