/*
 * Lazily created singleton that resolves string resources by name: initResource must store a
 * Context before getResString, which looks up the id through YLCPResourceUtil.getStringId and
 * reads the string from that Context's resources.
 */
package com.garrovio.freesdk.util;

import android.content.Context;

/**
 * task:按名称读取字符串资源
 */
public class YLResourceUtil {
    private static YLResourceUtil instance = null;
    private Context context;

    private YLResourceUtil() {

    }

    public static synchronized YLResourceUtil getInstance() {
        if (instance == null) {
            instance = new YLResourceUtil();
        }
        return instance;
    }

    public void initResource(Context context) {
        this.context = context;
    }

    public String getResString(String strName) {
        return context.getResources().getString(YLCPResourceUtil.getStringId(context, strName));
    }

}
