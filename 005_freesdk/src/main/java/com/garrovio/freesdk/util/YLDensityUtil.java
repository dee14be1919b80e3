/*
 * Converts dp to pixels and reads the status bar height and screen width from the context's
 * resources.
 */
package com.garrovio.freesdk.util;

import android.content.Context;

/**
 * task:屏幕尺寸与单位换算
 */
public class YLDensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, where
        // plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusbarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension and returns 0 when the id is not
        // found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
