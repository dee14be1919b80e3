/*
 * Runs the phone-and-SMS-code step of registration inside a shared dialog. show pulls the dialog,
 * root view, RegisterBean and callback from UiHolder, then setupView binds the widgets and text
 * watchers. The send-code button goes to requestSmsCode, which checks the number, asks
 * ProtocolClient for a code and, on success, posts the server's wait value to the inherited
 * countdownHandler. The next-step button writes phone and code into the shared RegisterBean and
 * calls verifyCode, whose OK result moves on to the set-password screen through AuthNavigator. A
 * loading dialog opens before each request and closes on every response path.
 */
package com.fentenix.account.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.AppContextProvider;
import com.fentenix.account.auth.login.AuthNavigator;
import com.fentenix.account.auth.login.net.api.ProtocolClient;
import com.fentenix.account.auth.login.net.api.AuthResponseListener;
import com.fentenix.utils.Logger;
import com.fentenix.interfaces.bean.RegisterBean;
import com.fentenix.interfaces.network.protocol.response.SendSmsCodeRep;
import com.fentenix.interfaces.network.protocol.response.VerifyPhoneSmsCodeRep;
import com.fentenix.interfaces.network.protocol.schemas.VerifySchema;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.NetworkUtils;
import com.fentenix.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 注册窗口
 */
public class RegisterPanel extends BaseAuthView implements View.OnClickListener {
	private static final String TAG = RegisterPanel.class.getSimpleName();
	private TextView titleView;
	private EditText phoneInput, codeInput;
	private TextView nextStepButton;
	private RegisterBean registerBean;
	/**
	 * Single shared panel. release sets it back to null, so the next getInstance builds a fresh
	 * one.
	 */
	private static RegisterPanel instance;

	// 单例模式
	private RegisterPanel() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two panels.
	 */
	public static synchronized RegisterPanel getInstance() {
		if (instance == null) {
			instance = new RegisterPanel();
		}
		return instance;
	}

	/**
	 * Re-reads all state from UiHolder on each call. If the root view is null, setupView returns
	 * at once and nothing is bound.
	 */
	public void show(Context context) {
		this.hostContext = context;
		this.dialog = UiHolder.getInstance().getDialog();
		this.registerBean = UiHolder.getInstance().getRegisterBean();
		rootView = UiHolder.getInstance().getRootView();
		this.callback = UiHolder.getInstance().getCallback();

		setupView();
	}

	@Override
	protected void setupView() {
		if (rootView == null) {
			return;
		}
		// The layout is shown by name first; the child views below are then looked up by resource
		// name.
		AuthNavigator.showPanel(hostContext, "rl_register_layout");
		rootView.findViewById(
				ResourceHelper.getId(hostContext,"iv_register_ui_close")).setOnClickListener(this);

		titleView = (TextView) rootView.findViewById(ResourceHelper.getId(
				hostContext, "tv_register_ui_title"));
		titleView.setText("注册");
		phoneInput = (EditText) rootView.findViewById(ResourceHelper.getId(
				hostContext, "et_register_ui_input_phone_number"));
		phoneInput.setHint("请输入手机号码");

		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		focusAndShowKeyboard(phoneInput);
		codeInput = (EditText) rootView.findViewById(ResourceHelper.getId(
				hostContext, "et_register_ui_input_verification_code"));
		codeInput.setHint("请输入短信验证码");
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		sendCodeButton = (TextView) rootView.findViewById(ResourceHelper.getId(
				hostContext, "tv_register_ui_verification_code"));
		sendCodeButton.setText("点击获取");
		// Starts disabled; the phone watcher turns it on once a valid number is typed.
		sendCodeButton.setEnabled(false);
		sendCodeButton.setOnClickListener(this);

		nextStepButton = (TextView) rootView.findViewById(ResourceHelper.getId(
				hostContext, "tv_register_ui_next_step"));

		// Text already present in the fields at setup time decides the starting button states.
		String phoneNum = phoneInput.getText().toString();
		String verifyCode = codeInput.getText().toString();
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11
				&& voiceCodeAvailable) {
			sendCodeButton.setText("点击获取");
			sendCodeButton.setEnabled(true);
		}
		// While voiceCodeAvailable is false, the label shows the seconds left from
		// countdownSeconds[0]. The disable on the next line is then recomputed by the block below,
		// so only the field lengths decide it. Example: an 11-char phone plus a 6-char code
		// enables next step even during the countdown.
		if (!voiceCodeAvailable) {
			sendCodeButton.setText("已发送" + "(" + countdownSeconds[0] + "s)");
			nextStepButton.setEnabled(voiceCodeAvailable);
		}

		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11
				&& !TextUtils.isEmpty(verifyCode) && verifyCode.length() == 6) {
			nextStepButton.setEnabled(true);
		} else {
			nextStepButton.setEnabled(false);
		}

		nextStepButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phone = phoneInput.getText().toString();
				String verifyCode = codeInput.getText().toString();
				// Send is enabled only for an 11-char number that passes isPhoneNumber while the
				// label still reads the idle "点击获取" text. While the "已发送(Ns)" label is showing,
				// typing does not re-enable it.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11
						&& NetworkUtils.isPhoneNumber(phone)
						&& "点击获取".equals(sendCodeButton.getText())) {
					sendCodeButton.setEnabled(true);

				} else {
					sendCodeButton.setEnabled(false);
				}
				// If the phone is cut below 11 chars while a full 6-char code is present, both
				// buttons are turned off.
				if (phone.length() < 11 && !TextUtils.isEmpty(verifyCode)
						&& verifyCode.length() == 6) {
					nextStepButton.setEnabled(false);
					sendCodeButton.setEnabled(false);
				}
				// Re-enables next step when both fields are complete and valid, overriding the
				// disable above.
				if (!TextUtils.isEmpty(verifyCode) && verifyCode.length() == 6
						&& !TextUtils.isEmpty(phone) && phone.length() == 11
						&& NetworkUtils.isPhoneNumber(phone)) {
					nextStepButton.setEnabled(true);
				}
				// For an 11-char entry that fails isPhoneNumber, the send button ends up disabled.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11
						&& !NetworkUtils.isPhoneNumber(phone)) {
					sendCodeButton.setEnabled(true);
					sendCodeButton.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phone = phoneInput.getText().toString();
				String verifyCode = codeInput.getText().toString();
				// Example: a code of 6 chars with a valid 11-char phone enables next step;
				// deleting one code char disables it again.
				if (!TextUtils.isEmpty(verifyCode) && verifyCode.length() == 6
						&& !TextUtils.isEmpty(phone) && phone.length() == 11
						&& NetworkUtils.isPhoneNumber(phone)) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime, so they are compared with ResourceHelper lookups
		// instead of constants.
		int res = v.getId();
		if (res == ResourceHelper.getId(hostContext,
				"iv_register_ui_close")) {
			// Close dismisses the whole UiHolder dialog, not just this panel.
			UiHolder.getInstance().dismiss();
		} else if (res == ResourceHelper.getId(
				hostContext, "tv_register_ui_verification_code")) {
			// The cast requires hostContext to be an Activity.
			IPayLoadingDialog
					.showDialog((Activity) hostContext, "正在发送请求...");
			requestSmsCode(phoneInput.getText().toString());

			EventTracker.track("register_get_code");
		} else if (res == ResourceHelper.getId(
				hostContext, "tv_register_ui_next_step")) {
			IPayLoadingDialog.showDialog((Activity) hostContext,
					"正在验证短信验证码...");
			String phone=phoneInput.getText().toString();
			String verifyCode=codeInput.getText().toString();
			// Writes into the bean shared through UiHolder. verifyCode sends it, and
			// showSetPassword passes it on.
			registerBean.setLName(phone);
			registerBean.setVCode(verifyCode);
			verifyCode();
			EventTracker.track("register_check_phonenum");
		}

	}
	/**
	 * 验证短信验证码
	 */
	private void verifyCode() {
		ProtocolClient.getInstance().verifyRegisterSmsCode(registerBean, new AuthResponseListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				IPayLoadingDialog.dismissDialog();
				Logger.debug(TAG, jsonObject.toString());
				VerifyPhoneSmsCodeRep rep = VerifyPhoneSmsCodeRep
						.decodeJson(VerifyPhoneSmsCodeRep.class, jsonObject);
				// Only a decoded response with RetCode 0 reaches the schema. Otherwise the header
				// ErrMsg is shown, or the network string resource if decoding returned null.
				if (rep != null && rep.getmHeader().RetCode == 0) {
					VerifySchema schema = rep.getVerifySchema();
					if (schema != null) {
						String result=schema.Result;
						// OK moves on to password setup. FAIL and Expired toast the server's Msg.
						// Any other Result shows nothing.
						if ("OK".equals(result)) {
							AuthNavigator.showSetPassword(hostContext, registerBean, UiHolder
									.getInstance().getCallback());
						} else if("FAIL".equals(result)){
							ToastUtils.show(hostContext, schema.Msg);
						} else if ("Expired".equals(result)) {
							ToastUtils.show(hostContext, schema.Msg);
						}
					} else {
						ToastUtils.showError(hostContext, rep.getmHeader().ErrMsg);
					}
				} else {
					String msg = rep != null ? rep.getmHeader().ErrMsg
							: ResourceHelper.getString(AppContextProvider.getInstance().getContext(),
									"ipay_network_unconnent");
					ToastUtils.showError(hostContext, msg);
				}

			}

			@Override
			public void onFailure(JSONObject jsonObject) {
				IPayLoadingDialog.dismissDialog();
				Logger.debug(TAG, jsonObject.toString());
				// A failure goes to the host callback when one is set; otherwise a generic network
				// toast is shown.
				if (callback != null) {
					callback.onFail(jsonObject);
				} else {
					ToastUtils.showError(hostContext, "网络连接失败");
				}

			}
		});
	}

	/**
	 * 获取短信验证码
	 */
	private void requestSmsCode(String phoneNum) {
		// onClick does not check the number, so it is checked here. An invalid number gets a
		// format toast and the loading dialog is closed.
		if (NetworkUtils.isPhoneNumber(phoneNum)) {
			ProtocolClient.getInstance().sendRegisterSmsCode(phoneNum, new AuthResponseListener() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					IPayLoadingDialog.dismissDialog();
					Logger.debug(TAG, "smsCode_json" + jsonObject.toString());

					SendSmsCodeRep rep = SendSmsCodeRep.decodeJson(
							SendSmsCodeRep.class, jsonObject);
					if (rep!=null&&rep.getmHeader().RetCode==0) {
						// A non-empty Msg takes precedence over msgSysErr, and the countdown is
						// posted only when both are empty and Result is OK or Wait. Example:
						// Result "OK" with a non-empty Msg shows the toast and posts nothing.
						if (!TextUtils.isEmpty(rep.Msg)) {
							ToastUtils.show(hostContext, rep.Msg);
						}else if(!TextUtils.isEmpty(rep.msgSysErr)){
							ToastUtils.showError(hostContext, rep.msgSysErr);
						}
						else if("OK".equals(rep.Result)||"Wait".equals(rep.Result)){
							// Message what is 1, and arg1 carries the server's Wait value.
							Message msg = countdownHandler.obtainMessage(1);
							msg.arg1=rep.Wait;
							countdownHandler.sendMessage(msg);
						}
					} else {
						String msg = rep != null ? rep.getmHeader().ErrMsg
								: ResourceHelper.getString(AppContextProvider.getInstance().getContext(),
										"ipay_network_unconnent");
						ToastUtils.showError(hostContext, msg);
					}

				}

				@Override
				public void onFailure(JSONObject jsonObject) {
					IPayLoadingDialog.dismissDialog();
					Logger.debug(TAG, "smsCode_json" + jsonObject.toString());
					if (callback != null) {
						callback.onFail(jsonObject);
					} else {
						ToastUtils.showError(hostContext, "网络连接失败");
					}

				}
			});
		} else {
			ToastUtils.show(hostContext, "手机号格式不对");
			IPayLoadingDialog.dismissDialog();
		}

	}

	@Override
	public void release() {
		// Clearing the static instance means the next show starts on a new object with freshly
		// read UiHolder state.
		super.release();
		instance = null;
	}

}
