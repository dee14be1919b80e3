/*
 * Holds a phone-number format check that tests for null or empty input before the regular
 * expression, so matches is never called on null; "13800138000" passes, while "2380013800" and
 * ten-digit input fail.
 */
package com.fentenix.utils;

import android.text.TextUtils;

public class NetworkUtils {

	/**
	 * 11 位、以 1 开头的手机号
	 */
	public static boolean isPhoneNumber(String phone) {
		return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
	}
}
