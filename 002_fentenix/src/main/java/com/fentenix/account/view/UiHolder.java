/*
 * Keeps one process-wide account dialog, its inflated root layout, the RegisterBean shared by the
 * register and reset-password steps, and the result callback, so that every panel reads the same
 * state through the getters. open must run first: until then every getter returns null. Each open
 * closes any showing dialog and replaces all four references, so a new flow never sees an earlier
 * flow's phone, code or password. dismiss only hides the dialog and keeps the references.
 */
package com.fentenix.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.fentenix.interfaces.bean.RegisterBean;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.ui.resource.ResourceHelper;

/**
 * 持有账号对话框和它的根布局 (ipay_account_auth_layout, 含 7 个面板), 以及注册/找回密码各步共用的
 * RegisterBean 和结果回调. 各面板只切换根布局中哪一块可见
 */
public class UiHolder {

	private static UiHolder instance;
	private Dialog dialog;
	private View rootView;
	private RegisterBean registerBean;
	private IAuthCallback callback;

	public static synchronized UiHolder getInstance() {
		if (instance == null) {
			instance = new UiHolder();
		}
		return instance;
	}

	/**
	 * 关闭已打开的对话框, 再为 activity 打开一个新的
	 */
	public void open(Activity activity, IAuthCallback callback) {
		dismiss();
		this.callback = callback;
		// A fresh bean per open means each flow's steps start from empty fields.
		registerBean = new RegisterBean();
		rootView = LayoutInflater.from(activity).inflate(
				ResourceHelper.getLayoutId(activity, "ipay_account_auth_layout"), null);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rootView);
		dialog.show();
	}

	public View getRootView() {
		return rootView;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public RegisterBean getRegisterBean() {
		return registerBean;
	}

	public IAuthCallback getCallback() {
		return callback;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
