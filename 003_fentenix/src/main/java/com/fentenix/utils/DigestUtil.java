/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters. Any
 * failure, including null content, prints the stack trace and returns an empty string.
 */
package com.fentenix.utils;

import java.security.MessageDigest;

/**
 * 消息摘要（MD5, 十六进制小写）
 */
public class DigestUtil {

	public static String digest(String content) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0–255, so %02x writes two digits: -1 becomes
				// ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
