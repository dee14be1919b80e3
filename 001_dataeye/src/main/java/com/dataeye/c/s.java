package com.dataeye.c;

import android.util.Log;

/**
 * The SDK's log. Nothing is written unless debug mode is on (DCAgent.setDebugMode).
 */
public class s
{

    /** debug mode */
    public static boolean a = false;

    private static final String TAG = "DataEye";

    public static void a(String msg)
    {
        if (a)
            Log.w(TAG, msg);
    }

    public static void a(String msg, Throwable error)
    {
        if (a)
            Log.w(TAG, msg, error);
    }

    /**
     * Payment trace: kind, action and outcome, then the values of the call.
     */
    public static void a(String kind, String action, String result, Object... values)
    {
        if (!a)
            return;
        StringBuilder sb = new StringBuilder(kind).append(" ").append(action).append(" ")
                .append(result);
        for (Object value : values)
            sb.append(" | ").append(value);
        Log.d(TAG, sb.toString());
    }

    public static void b(String msg)
    {
        if (a)
            Log.i(TAG, msg);
    }

    public static void b(String msg, Throwable error)
    {
        if (a)
            Log.i(TAG, msg, error);
    }

    public static void c(String msg)
    {
        if (a)
            Log.e(TAG, msg);
    }

}
