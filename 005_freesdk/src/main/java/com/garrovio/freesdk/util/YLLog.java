/*
 * Thin wrapper over android.util.Log that writes every message under one shared tag, prefixed with
 * the caller's simple class name, e.g. YLTimerUtil:timer:null; each level method does nothing
 * while showLog is false.
 */
package com.garrovio.freesdk.util;

import android.util.Log;

/**
 * task:日志工具类
 */
public class YLLog {
    private static final String TAG = "yile";
    public static boolean showLog = true;

    public static void i(Class clazz,String content) {
        if (showLog) Log.i(TAG,clazz.getSimpleName()+":"+content);
    }

    public static void v(Class clazz,String content) {
        if (showLog) Log.v(TAG,clazz.getSimpleName()+":"+content);
    }

    public static void d(Class clazz,String content) {
        if (showLog) Log.d(TAG,clazz.getSimpleName()+":"+content);
    }

    public static void w(Class clazz,String content) {
        if (showLog) Log.w(TAG,clazz.getSimpleName()+":"+content);
    }

    public static void e(Class clazz,String content) {
        if (showLog) Log.e(TAG,clazz.getSimpleName()+":"+content);
    }
}
