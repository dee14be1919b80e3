/*
 * Reads and writes string values in the private "DataEyeSDK" SharedPreferences of the Context held
 * in b.d; until that Context is set, reads return the given default and writes are dropped.
 */
package com.dataeye.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings and data (SharedPreferences of the Context given at init).
 */
public class w
{

    private static SharedPreferences a()
    {
        Context context = b.d;
        if (context == null)
            return null;
        return context.getSharedPreferences("DataEyeSDK", Context.MODE_PRIVATE);
    }

    public static String c(String key, String def)
    {
        SharedPreferences prefs = a();
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void e(String key, String value)
    {
        SharedPreferences prefs = a();
        // apply() commits the edit in memory at once and writes it to disk in the background.
        if (prefs != null)
            prefs.edit().putString(key, value).apply();
    }

}
