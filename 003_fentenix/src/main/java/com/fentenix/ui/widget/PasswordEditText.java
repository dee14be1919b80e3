/*
 * Numeric password field limited to PASSWORD_LENGTH characters on a single line.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字支付密码输入框（密文显示）
 */
public class PasswordEditText extends EditText {

	public static final int PASSWORD_LENGTH = 6;

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Input stops at six characters, so a screen checking for length 6 sees the full entry as
		// soon as the last digit is typed.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setSingleLine(true);
	}
}
