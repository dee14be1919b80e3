/*
 * Base for the SDK screens. Each instance registers with YLActivityManager on create and removes
 * itself on destroy. It gives subclasses helpers that find layouts, views and drawables by
 * resource name through YLCPResourceUtil. setCV must run before initView or setTitleImage, because
 * those search the content view with findViewById. setETTextSize links an EditText to its clear
 * icon so the icon shows only while the field has focus and text.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrovio.freesdk.manager.YLActivityManager;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLTextSizeUtil;
import com.garrovio.freesdk.util.YLUtil;

public class YLBaseActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLActivityManager.getInstance().add(this);
    }

    /**
     * The sizes are in dp and are converted to px before decoding. For example, 180 x 30 dp at
     * density 2 asks for a bitmap sampled for 360 x 60 px. The current layout needs a view with
     * the id "iv_title".
     */
    protected ImageView setTitleImage(String titleImage, int wideth, int height) {
        ImageView ivTitle = initView(ImageView.class, "iv_title");
        ivTitle.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(getResources(),
                YLCPResourceUtil.getDrawableId(this, titleImage),
                YLDensityUtil.dip2px(this, wideth),
                YLDensityUtil.dip2px(this, height)));
        return ivTitle;
    }

    protected void setCV(String mainLogin) {
        setContentView(YLCPResourceUtil.getLayoutId(this, mainLogin));
    }

    /**
     * The cast is unchecked, so a wrong clazz fails with ClassCastException where the result is
     * assigned. An id that is not in the layout returns null.
     */
    protected <T> T initView(Class<T> clazz, String resId) {
        return (T) findViewById(YLCPResourceUtil.getId(this, resId));
    }


    /**
     * 逻辑是：清除按钮根据有无内容根据实际情况来显示，无内容不显示，有内容才显示
     */
    protected void setETTextSize(final EditText et, final ImageView ivDel){
        et.addTextChangedListener(new TextWatcher() {
            private int lastLength;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // lastLength holds the count of characters the previous change inserted, not the
                // text length. The size update and error clearing run when this change inserts
                // nothing (for example, a deletion) or when the previous change inserted nothing,
                // as on the first edit.
                if (lastLength == 0 || count == 0) {
                    YLTextSizeUtil.changeSize(et, s, ivDel);
                    et.setError(null);
                }
                lastLength = count;
            }

            public void afterTextChanged(Editable s) {
            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                YLLog.i(getClass(), "hasFocus  " + hasFocus + "   " + et.length());
                // Losing focus always hides and disables the icon. Gaining focus shows it only
                // when there is text, and moves the cursor to the end.
                if (!hasFocus) {
                    ivDel.setVisibility(View.INVISIBLE);
                    ivDel.setClickable(false);
                } else if (hasFocus && et.length() != 0) {
                    et.setSelection(et.getText().length());
                    ivDel.setVisibility(View.VISIBLE);
                    ivDel.setClickable(true);
                }

            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text also fires onTextChanged above. Focus is then requested back
                // to the field.
                et.setText("");
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate, so the manager holds only activities that have not been
        // destroyed.
        YLActivityManager.getInstance().remove(this);
    }
}
