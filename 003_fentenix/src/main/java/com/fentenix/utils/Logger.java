/*
 * Writes to Android's log under a tag built from TAG. With one argument, that argument is the
 * message. With two or more, the first becomes the tag suffix and the rest are joined by spaces,
 * so info("Pay", "ok", "600") logs "ok 600" under "FenteNix-Pay".
 */
package com.fentenix.utils;

import android.util.Log;

/**
 * 日志输出. 每个方法可传 (msg)、(tag, msg) 或 (tag, msg, extra)
 */
public class Logger {

	public static final String TAG = "FenteNix";

	/**
	 * Index 0 is skipped when several strings are given, because tag() uses it. A single null
	 * prints as "null".
	 */
	private static String join(String... msgs) {
		if (msgs == null || msgs.length == 0) {
			return "";
		}
		if (msgs.length == 1) {
			return String.valueOf(msgs[0]);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < msgs.length; i++) {
			if (i > 1) {
				sb.append(' ');
			}
			sb.append(msgs[i]);
		}
		return sb.toString();
	}

	private static String tag(String... msgs) {
		return msgs != null && msgs.length > 1 ? TAG + "-" + msgs[0] : TAG;
	}

	public static void debug(String... msgs) {
		Log.d(tag(msgs), join(msgs));
	}

	public static void d(String... msgs) {
		debug(msgs);
	}

	public static void verbose(String... msgs) {
		Log.v(tag(msgs), join(msgs));
	}

	public static void info(String... msgs) {
		Log.i(tag(msgs), join(msgs));
	}

	public static void i(String... msgs) {
		info(msgs);
	}

	public static void log(String... msgs) {
		info(msgs);
	}

	/**
	 * Turns into info(tag, msg, detail): the log tag is "FenteNix-" plus tag, and the message is
	 * msg and detail joined by a space.
	 */
	public static void logDetail(String tag, String msg, String detail) {
		info(tag, msg, detail);
	}

	public static void error(String... msgs) {
		Log.e(tag(msgs), join(msgs));
	}

	public static void e(String... msgs) {
		error(msgs);
	}
}
