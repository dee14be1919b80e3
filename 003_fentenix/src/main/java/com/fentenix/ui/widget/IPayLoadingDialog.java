/*
 * Loading dialog that the two-argument constructor shows at once. The static showDialog and
 * dismissDialog keep at most one tracked instance, current, so a new one first closes the old one.
 */
package com.fentenix.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框；静态方法管理当前唯一的一个
 */
public class IPayLoadingDialog extends ProgressDialog {

	/**
	 * Only the static methods set this; dialogs made directly with a constructor are not tracked
	 * here.
	 */
	private static IPayLoadingDialog current;

	public IPayLoadingDialog(Context context) {
		super(context);
	}

	/** 创建即显示 */
	public IPayLoadingDialog(Context context, String msg) {
		this(context);
		setMessage(msg);
		show();
	}

	public static void showDialog(Activity activity, String msg) {
		// The old dialog is closed even if the new activity turns out to be finishing, in which
		// case nothing new is shown.
		dismissDialog();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		current = new IPayLoadingDialog(activity, msg);
	}

	public static void dismissDialog() {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		// Cleared whether or not the dialog was showing, so a later dismissDialog does nothing.
		current = null;
	}
}
