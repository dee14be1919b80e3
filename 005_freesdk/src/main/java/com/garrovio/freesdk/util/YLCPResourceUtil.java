/*
 * Finds resource ids by name at run time, so code can refer to layouts, views, drawables, strings,
 * bools and styles through a string. Each getter passes its resource type to getResId, which looks
 * the name up in the context's own package.
 */
package com.garrovio.freesdk.util;

import android.content.Context;

/**
 * task:按名称查找资源id
 */
public class YLCPResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getBoolId(Context context, String name) {
        return getResId(context, name, "bool");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so a caller can
        // check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
