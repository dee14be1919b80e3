/*
 * An EditText that lets through only CJK ideographs in U+4E00 to U+9FA5 and ASCII letters and
 * digits. Every constructor calls init, which adds a text watcher that finds the first disallowed
 * character after each change and removes it with setText; that re-triggers the watcher until none
 * remain.
 */
package com.garrovio.freesdk.myview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garrovio.freesdk.util.YLLog;

public class MyNameEditText extends EditText {
    public MyNameEditText(Context context) {
        super(context);
        init();
    }

    public MyNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // The tag is set to "no" on creation; nothing in this class reads it.
        this.setTag("no");
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text needs no check, and the last-index lookup below would be out of range
                // on it.
                if (s == null || s.length() == 0) return;
                // The first disallowed character is checked; otherwise the last character is checked.
                int index = s.length() - 1;
                for (int i = 0; i < s.length(); i++) {
                    if (!isAllowed(s.charAt(i))) {
                        index = i;
                        break;
                    }
                }
                // If every character passes, index is the last one, which also passes, so the
                // removal branch below does nothing.
                char num = s.charAt(index);
                YLLog.i(MyNameEditText.class,num+"");
                //只允许汉字和[a-zA-Z0-9]，其余字符删除
                if ((num >= 0x4E00 && num <= 0x9FA5)
                        || (num>='0'&&num<='9')
                        || (num>='A'&&num<='Z')
                        || (num>='a'&&num<='z')){
                }else{
                    // Joins the text before and after index: for "a#b" with index 1 this gives "a"
                    // + "b" = "ab".
                    String string = s.subSequence(0,index).toString() + s.subSequence(index + 1, s.length()).toString();
                    // setText fires this watcher again, so rejected characters
                    // are stripped one at a time. For example, "ab!?" becomes "ab?" and then "ab".
                    setText(string);
                    // This puts the cursor where the character was removed.
                    setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The test works on single UTF-16 units, so characters outside the Basic Multilingual Plane,
     * stored as surrogate pairs, fall outside every range and are rejected.
     */
    private static boolean isAllowed(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5)
                || (c >= '0' && c <= '9')
                || (c >= 'A' && c <= 'Z')
                || (c >= 'a' && c <= 'z');
    }
}
