/*
 * Builds the error-report map from a title and a Throwable: the current time, plus the title and
 * full stack trace, each passed through z.h, with "" for an empty title or a null error.
 */
package com.dataeye.c;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters of an error report from a Throwable.
 */
public class ab
{

    public static Map a(String title, Throwable e)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("errorTime", String.valueOf(z.b()));
        map.put("title", TextUtils.isEmpty(title) ? "" : z.h(title));
        String content = e == null ? "" : Log.getStackTraceString(e);
        map.put("content", TextUtils.isEmpty(content) ? "" : z.h(content));
        return map;
    }

}
