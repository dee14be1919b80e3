/*
 * Runs the account dialog kept by UiHolder: the public openers store the caller's callback there
 * and show one panel, and showPanel makes that panel the only visible child of the shared root.
 * Each submit handler checks its inputs, shows a loading dialog, sends the request through
 * ProtocolClient and passes a ResultListener that dismisses the dialog and decodes the reply.
 * Successful replies go to the callback and usually close the dialog; the change-password path
 * chains from the password check to ModifyPasswordView, and the retrieve path ends in
 * showSetNewPassword.
 */
package com.fentenix.account.auth.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.account.auth.login.net.api.AuthResponseListener;
import com.fentenix.account.auth.login.net.api.ProtocolClient;
import com.fentenix.account.view.ModifyPasswordView;
import com.fentenix.account.view.RegisterPanel;
import com.fentenix.account.view.RegisterPasswordView;
import com.fentenix.account.view.RetrievePasswordPanel;
import com.fentenix.account.view.UiHolder;
import com.fentenix.interfaces.bean.RegisterBean;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.RegisterResponse;
import com.fentenix.interfaces.network.protocol.response.VerifyPasswordResponse;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 账号对话框的入口: 登录 / 切换账号、登录后改密码, 以及注册和找回密码各步之间的跳转.
 * params 为 PayBaseActivity.getAuthParams 的结果, 其中 "LName" 为当前登录名
 */
public class AuthNavigator {

	/**
	 * Resource names of the panels inside the dialog root; each must exist there, since showPanel
	 * sets visibility on all of them, and a name not listed leaves every panel hidden.
	 */
	private static final String[] PANELS = { "rl_login_layout", "rl_register_layout", "rl_set_password_layout",
			"rl_modify_password_layout", "rl_retrieve_password_layout", "rl_set_new_password_layout",
			"rl_set_password_modify_layout" };

	/**
	 * 登录面板; 成功时 callback 收到 RegisterResponse
	 */
	public static void startAuth(Activity activity, Map<String, String> params, String uiTag, IAuthCallback callback) {
		// Has to run before showLogin, because showPanel reads the root view from UiHolder and the
		// submit handler reads the callback back from it.
		UiHolder.getInstance().open(activity, callback);
		// Only the tag "switch_account_ui" gives the switch-account title; any other tag, null
		// included, gives the login title.
		showLogin(activity, "switch_account_ui".equals(uiTag) ? "切换账号" : "登录");
	}

	public static void openSwitchAccount(Activity activity, Map<String, String> params, String uiTag,
			IAuthCallback callback) {
		startAuth(activity, params, uiTag, callback);
	}

	/**
	 * 先校验当前登录密码 (callback 收到 VerifyPasswordResponse), 账户未锁定时再设置新密码
	 * (callback 收到 RegisterResponse)
	 */
	public static void openChangePassword(Activity activity, Map<String, String> params, IAuthCallback callback) {
		UiHolder.getInstance().open(activity, callback);
		// The current login name from params is checked here and reused by the new-password step.
		showVerifyPassword(activity, params.get("LName"));
	}

	public static void showSetPassword(Context context, RegisterBean bean, IAuthCallback callback) {
		new RegisterPasswordView(context, bean, callback).setupView();
	}

	/**
	 * 找回密码的最后一步: 输入两次新密码, 用 bean 中的手机号和验证码重置
	 */
	public static void showSetNewPassword(final Context context, final RegisterBean bean, final IAuthCallback callback) {
		// The context is cast to Activity for the loading dialog, so it must be one.
		final View root = showPanel(context, "rl_set_new_password_layout");
		final EditText pwdInput = (EditText) find(root, context, "et_set_new_password_ui_input_password");
		final EditText confirmInput = (EditText) find(root, context, "et_set_new_password_ui_input_confirm_password");
		closeOn(find(root, context, "iv_set_new_password_ui_close"));
		find(root, context, "tv_set_new_password_ui_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = pwdInput.getText().toString();
				// Length is checked before the match, so "12345" typed twice fails on length; six
				// characters is the minimum.
				if (pwd.length() < 6) {
					ToastUtils.showShort(context, "请输入至少6位数密码");
				} else if (!pwd.equals(confirmInput.getText().toString())) {
					ToastUtils.showShort(context, "两次密码输入不一致");
				} else {
					// The new password goes into bean, which resetPassword reads together with the
					// phone and code from the earlier steps.
					bean.setPwd(pwd);
					IPayLoadingDialog.showDialog((Activity) context, "正在设置新密码...");
					ProtocolClient.getInstance().resetPassword(bean,
							new ResultListener<RegisterResponse>(context, RegisterResponse.class, callback) {
								@Override
								void onOk(RegisterResponse rsp) {
									// The callback gets the reply before the toast shows and the
									// dialog closes.
									callback.onSuccess(rsp);
									ToastUtils.showShort(context, "密码已重置");
									close(context);
								}
							});
				}
			}
		});
	}

	public static void close(Context context) {
		UiHolder.getInstance().dismiss();
	}

	public static void release() {
		// Besides the dialog, the register and retrieve panel singletons are released.
		UiHolder.getInstance().dismiss();
		RegisterPanel.getInstance().release();
		RetrievePasswordPanel.getInstance().release();
	}

	private static void showLogin(final Activity activity, String title) {
		final View root = showPanel(activity, "rl_login_layout");
		((TextView) find(root, activity, "tv_login_ui_title")).setText(title);
		final EditText accountInput = (EditText) find(root, activity, "et_login_ui_input_account");
		final EditText pwdInput = (EditText) find(root, activity, "et_login_ui_input_password");
		closeOn(find(root, activity, "iv_login_ui_close"));
		find(root, activity, "tv_login_ui_register").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterPanel.getInstance().show(activity);
			}
		});
		find(root, activity, "tv_login_ui_forget_password").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RetrievePasswordPanel.getInstance().show(activity);
			}
		});
		find(root, activity, "tv_login_ui_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = accountInput.getText().toString();
				String pwd = pwdInput.getText().toString();
				// Both fields must be non-empty; no length rule applies at login.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
					ToastUtils.showShort(activity, "请输入账号和密码");
					return;
				}
				// Read at click time, so it is the callback stored by the most recent open.
				final IAuthCallback callback = UiHolder.getInstance().getCallback();
				IPayLoadingDialog.showDialog(activity, "正在登录...");
				ProtocolClient.getInstance().login(account, pwd,
						new ResultListener<RegisterResponse>(activity, RegisterResponse.class, callback) {
							@Override
							void onOk(RegisterResponse rsp) {
								// The dialog closes before the callback here, the reverse of the
								// reset path.
								close(activity);
								callback.onSuccess(rsp);
							}
						});
			}
		});
	}

	private static void showVerifyPassword(final Activity activity, final String account) {
		final View root = showPanel(activity, "rl_modify_password_layout");
		final EditText pwdInput = (EditText) find(root, activity, "et_modify_password_ui_input_password");
		closeOn(find(root, activity, "iv_modify_password_ui_close"));
		find(root, activity, "tv_modify_password_ui_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final IAuthCallback callback = UiHolder.getInstance().getCallback();
				IPayLoadingDialog.showDialog(activity, "正在校验密码...");
				ProtocolClient.getInstance().verifyPassword(account, pwdInput.getText().toString(),
						new ResultListener<VerifyPasswordResponse>(activity, VerifyPasswordResponse.class, callback) {
							@Override
							void onOk(VerifyPasswordResponse rsp) {
								// The callback always gets the verify reply; a LOCK status closes
								// the dialog, while any other status, or no schema, goes on to
								// ModifyPasswordView with the same account.
								callback.onSuccess(rsp);
								if (rsp.getAccountSchema() != null && "LOCK".equals(rsp.getAccountSchema().Status)) {
									close(activity);
								} else {
									new ModifyPasswordView(activity, account, callback).setupView();
								}
							}
						});
			}
		});
	}

	/**
	 * 只显示 name 对应的面板, 返回根布局
	 */
	public static View showPanel(Context context, String name) {
		View root = UiHolder.getInstance().getRootView();
		for (String panel : PANELS) {
			// When name is in PANELS exactly one panel is VISIBLE and the rest are GONE.
			find(root, context, panel).setVisibility(panel.equals(name) ? View.VISIBLE : View.GONE);
		}
		return root;
	}

	private static View find(View root, Context context, String id) {
		// Ids are resolved from resource names at run time; a name absent from the layout gives
		// null here.
		return root.findViewById(ResourceHelper.getId(context, id));
	}

	private static void closeOn(View closeView) {
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiHolder.getInstance().dismiss();
			}
		});
	}

	/**
	 * 解析应答: RetCode 0 交给 onOk, 其他返回码提示 ErrMsg, 网络错误交给 callback.onFail
	 */
	abstract static class ResultListener<T extends Response> implements AuthResponseListener {
		private final Context context;
		private final Class<T> cls;
		private final IAuthCallback callback;

		ResultListener(Context context, Class<T> cls, IAuthCallback callback) {
			this.context = context;
			this.cls = cls;
			this.callback = callback;
		}

		/**
		 * Runs only for replies decoded with RetCode 0; each subclass passes the reply on and
		 * decides whether to close.
		 */
		abstract void onOk(T rsp);

		@Override
		public void onSuccess(JSONObject json) {
			// Dismissed first on every path, pairing with the showDialog each caller runs before
			// its request.
			IPayLoadingDialog.dismissDialog();
			T rsp = Response.decodeJson(cls, json);
			// A reply that fails to decode is shown as no connection, and a nonzero RetCode shows
			// the server's ErrMsg; in neither case is the callback told.
			if (rsp != null && rsp.getmHeader().RetCode == 0) {
				onOk(rsp);
			} else {
				ToastUtils.showLong(context, rsp != null ? rsp.getmHeader().ErrMsg
						: ResourceHelper.getString(context, "ipay_network_unconnent"));
			}
		}

		@Override
		public void onFailure(JSONObject json) {
			IPayLoadingDialog.dismissDialog();
			// Transport errors reach callback.onFail when a callback exists; otherwise only a
			// toast is shown.
			if (callback != null) {
				callback.onFail(json);
			} else {
				ToastUtils.showLong(context, "网络连接失败");
			}
		}
	}
}
