/*
 * Runs the phone-and-SMS-code step of password retrieval inside the shared dialog. It follows the
 * same flow as the registration panel: show loads dialog, root view, RegisterBean and callback
 * from UiHolder, then setupView wires the widgets and watchers. requestSmsCode uses
 * sendRetrieveSmsCode, and on success it posts the server's wait value to the inherited
 * countdownHandler. The next-step button fills the shared bean and calls verifyCode through
 * verifyRetrieveSmsCode; an OK result opens the set-new-password screen. A loading dialog is shown
 * before each request and dismissed on every response path.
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
 * 找回密码窗口
 *
 */
public class RetrievePasswordPanel extends BaseAuthView implements
		android.view.View.OnClickListener {
	private static final String TAG = RegisterPanel.class.getSimpleName();
	private TextView titleView;
	private EditText phoneInput, codeInput;
	private TextView nextStepButton;
	private RegisterBean registerBean;
	/**
	 * Single shared panel; release nulls it so getInstance builds a new one.
	 */
	private static RetrievePasswordPanel instance;

	// 单例模式
	private RetrievePasswordPanel() {
	}

	/**
	 * Synchronized lazy creation, so only one panel exists at a time.
	 */
	public static synchronized RetrievePasswordPanel getInstance() {
		if (instance == null) {
			instance = new RetrievePasswordPanel();
		}
		return instance;
	}

	/**
	 * All state comes from UiHolder on each call. With a null root view, setupView exits before
	 * binding anything.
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
		// Shows the retrieval layout by name before its children are looked up.
		AuthNavigator.showPanel(hostContext, "rl_retrieve_password_layout");

		rootView.findViewById(
				ResourceHelper.getId(hostContext,"iv_retrieve_password_ui_close")).setOnClickListener(this);

		titleView = (TextView) rootView.findViewById(ResourceHelper.getId(
				hostContext, "tv_retrieve_password_ui_title"));
		titleView.setText("找回密码");
		phoneInput = (EditText) rootView.findViewById(ResourceHelper.getId(
				hostContext, "et_retrieve_password_ui_input_phone_number"));
		phoneInput.setHint("请输入手机号码");
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		focusAndShowKeyboard(phoneInput);
		codeInput = (EditText) rootView.findViewById(ResourceHelper.getId(
				hostContext, "et_retrieve_password_ui_input_verification_code"));
		codeInput.setHint("请输入短信验证码");
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		sendCodeButton = (TextView) rootView.findViewById(ResourceHelper.getId(
				hostContext, "tv_retrieve_password_ui_verification_code"));
		sendCodeButton.setText("点击获取");

		// Disabled until the phone watcher sees a valid number.
		sendCodeButton.setEnabled(false);
		sendCodeButton.setOnClickListener(this);
		nextStepButton = (TextView) rootView.findViewById(ResourceHelper.getId(
				hostContext, "tv_retrieve_password_ui_next_step"));

		// Any text already in the fields decides the initial enabled states.
		String phoneNum = phoneInput.getText().toString();
		String verifyCode = codeInput.getText().toString();
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11
				&& voiceCodeAvailable) {
			sendCodeButton.setText("点击获取");
			sendCodeButton.setEnabled(true);
		}

		// When voiceCodeAvailable is false, the label shows the seconds left from countdownSeconds[0].
		if (!voiceCodeAvailable) {
			sendCodeButton.setText("已发送" + "(" + countdownSeconds[0] + "s)");
			// This disable is recomputed by the next block, so next step ends up depending only on
			// field lengths.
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
				// Send is enabled only for a valid 11-char number while the label still shows the
				// idle "点击获取" text, so the sent countdown label keeps it off during typing.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11
						&& NetworkUtils.isPhoneNumber(phone)
						&& "点击获取".equals(sendCodeButton.getText())) {
					sendCodeButton.setEnabled(true);

				} else {
					sendCodeButton.setEnabled(false);
				}

				// Shortening the phone below 11 chars while a full code is present disables only
				// next step, not send.
				if (phone.length() < 11 && !TextUtils.isEmpty(verifyCode)
						&& verifyCode.length() == 6) {
					nextStepButton.setEnabled(false);
				}

				// Turns next step back on once both fields are full and the phone passes
				// isPhoneNumber.
				if (!TextUtils.isEmpty(verifyCode) && verifyCode.length() == 6
						&& !TextUtils.isEmpty(phone) && phone.length() == 11
						&& NetworkUtils.isPhoneNumber(phone)) {
					nextStepButton.setEnabled(true);
				}
				// An 11-char entry that fails isPhoneNumber leaves send enabled. Clicking it then
				// reaches requestSmsCode, which rejects the number with a format toast.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11
						&& !NetworkUtils.isPhoneNumber(phone)) {
					sendCodeButton.setEnabled(true);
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
				// Example: a 6-char code with a valid 11-char phone enables next step; a 5-char
				// code disables it.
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
		// Ids are looked up by name at runtime, hence the comparisons against ResourceHelper
		// results.
		int res = v.getId();
		if (res == ResourceHelper.getId(hostContext,
				"iv_retrieve_password_ui_close")) {
			// Closing dismisses the whole dialog held by UiHolder.
			UiHolder.getInstance().dismiss();
		} else if (res == ResourceHelper.getId(
				hostContext, "tv_retrieve_password_ui_verification_code")) {
			// Requires hostContext to be an Activity for the cast.
			IPayLoadingDialog
					.showDialog((Activity) hostContext, "正在发送请求...");
			requestSmsCode(phoneInput.getText().toString());

			EventTracker.track("forgetpw_get_code");
		} else if (res == ResourceHelper.getId(
				hostContext, "tv_retrieve_password_ui_next_step")) {
			IPayLoadingDialog.showDialog((Activity) hostContext,
					"正在验证短信验证码...");
			String phone=phoneInput.getText().toString();
			String verifyCode=codeInput.getText().toString();
			// Fills the shared bean, which verifyCode sends and showSetNewPassword receives.
			registerBean.setLName(phone);
			registerBean.setVCode(verifyCode);
			verifyCode();

			EventTracker.track("forgetpw_check_phonenum");
		}

	}

	/**
	 * 验证短信验证码
	 */
	private void verifyCode() {
		ProtocolClient.getInstance().verifyRetrieveSmsCode(registerBean, new AuthResponseListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				IPayLoadingDialog.dismissDialog();
				Logger.debug(TAG, jsonObject.toString());
				VerifyPhoneSmsCodeRep rep = VerifyPhoneSmsCodeRep
						.decodeJson(VerifyPhoneSmsCodeRep.class, jsonObject);
				// The schema is read only for a decoded response with RetCode 0. Otherwise the
				// header ErrMsg is shown, or the network string resource if decoding returned
				// null.
				if (rep != null && rep.getmHeader().RetCode == 0) {
					VerifySchema schema = rep.getVerifySchema();
					if (schema != null) {
						String result = schema.Result;
						// OK advances to the new-password screen. FAIL and Expired toast the
						// server Msg. Other Result values show nothing.
						if ("OK".equals(result)) {
							AuthNavigator.showSetNewPassword(hostContext, registerBean, UiHolder
								.getInstance().getCallback());
						} else if("FAIL".equals(result)){
							ToastUtils.show(hostContext, schema.Msg);
						} else if("Expired".equals(result)){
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
				// Failures are handed to the host callback if present; otherwise a generic network
				// toast appears.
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
		// The click handler does not validate, so the number is checked here. A bad number shows a
		// toast and closes the loading dialog opened in onClick.
		if (NetworkUtils.isPhoneNumber(phoneNum)) {

			ProtocolClient.getInstance().sendRetrieveSmsCode(phoneNum, new AuthResponseListener() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					IPayLoadingDialog.dismissDialog();
					Logger.debug(TAG, "smsCode_json" + jsonObject.toString());

					SendSmsCodeRep rep = SendSmsCodeRep.decodeJson(
							SendSmsCodeRep.class, jsonObject);
					if (rep!=null&&rep.getmHeader().RetCode == 0) {

						// Msg wins over msgSysErr, and the countdown message is sent only when
						// both are empty and Result is OK or Wait. Example: Result "Wait" with an
						// empty Msg and empty msgSysErr posts the wait value.
						if (!TextUtils.isEmpty(rep.Msg)) {
							ToastUtils.show(hostContext, rep.Msg);
						} else if(!TextUtils.isEmpty(rep.msgSysErr)){
							ToastUtils.showError(hostContext, rep.msgSysErr);
						}
						else if("OK".equals(rep.Result)||"Wait".equals(rep.Result)){
							// Message what is 1, with the server's Wait value in arg1.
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
			ToastUtils.show(hostContext, "手机号或验证码格式不对");
			IPayLoadingDialog.dismissDialog();
		}

	}

	@Override
	public void release() {
		super.release();
		// Nulling the static instance makes the next getInstance create a new panel, which
		// re-reads UiHolder on show.
		instance = null;
	}

}
