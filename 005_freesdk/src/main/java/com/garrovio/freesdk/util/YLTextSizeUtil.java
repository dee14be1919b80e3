/*
 * Switches an EditText between two text sizes depending on whether its content is empty, and shows
 * or hides a delete icon to match.
 */
package com.garrovio.freesdk.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * task:根据输入内容切换输入框文字大小和删除按钮状态
 */
public class YLTextSizeUtil {
    private static final int BIGSIZE = 17;
    private static final int SMALLSIZE = 11;

    public static void changeSize(EditText et, CharSequence s, ImageView ivDel) {
        if (s.toString().equals("")) {
            big_to_small(et);
            ivDel.setVisibility(View.INVISIBLE);
            ivDel.setClickable(false);
        } else {
            small_to_big(et);
            // With text present the icon becomes clickable even when the field is unfocused, but
            // its visibility is set only when the field has focus; otherwise it keeps its current
            // state.
            if (et.isFocused())
                ivDel.setVisibility(View.VISIBLE);
            ivDel.setClickable(true);
        }
    }

    public static void small_to_big(EditText et) {
        et.setTextSize(BIGSIZE);
    }

    public static void big_to_small(EditText et) {
        et.setTextSize(SMALLSIZE);
    }
}
