/*
 * Encodes text as single-line Base64 of its UTF-8 bytes. Null stays null, and the default charset
 * is used only if UTF-8 is unsupported.
 */
package com.fentenix.utils;

import android.util.Base64;

/**
 * 缓存内容的编码: 不换行的 Base64
 */
public class Encryptor {

	public static String encode(String content) {
		if (content == null) {
			return null;
		}
		try {
			return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
		}
	}
}
