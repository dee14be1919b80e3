/*
 * Shows short or long toasts centered on screen through one shared static Toast. The four
 * single-argument methods all end in the same private show, which cancels the previous toast
 * before creating the next.
 */
package com.fentenix.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 居中显示的提示, 同一时间只保留一个
 */
public class ToastUtils {

	private static Toast toast;

	public static void show(Context context, String msg) {
		showShort(context, msg);
	}

	public static void showError(Context context, String msg) {
		showShort(context, msg);
	}

	public static void showToast(Context context, String msg) {
		showShort(context, msg);
	}

	public static void showShort(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String msg, int duration) {
		// A null context or empty message is ignored, and the toast already showing stays up.
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// Cancelling first keeps at most one toast on screen.
		cancel();
		toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			// Clearing the reference makes a second cancel call a no-op.
			toast = null;
		}
	}
}
