/*
 * Drives a phone-number sign-up screen: it binds the layout's inputs and buttons by resource name,
 * sends every click through one onClick method, and hands the phone number, auth code and new
 * password to YLPhoneRegisterPresenter. The presenter is built with a reference to this activity,
 * and the public success and failure methods below turn results into toasts. A successful code
 * request starts the countdown on the get-code button and clears the code field. A successful
 * registration opens YLLoginActivity with the phone and password as extras.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneRegisterPresenter;

public class YLPhoneNumRegisterActivity extends YLBaseActivity implements
		View.OnClickListener {

	private YLCountTimerView timeUtil;
	private EditText etPhoneNum, etAuthCode, etNewPw;
	private ImageView ivPwdVisible;
	private Activity mActivity;
	private Button btNorRegister, btFinishRegister, btGetAuthCode;
	private TextView tvUserAgreements;
	private YLPhoneRegisterPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCV("yl1_layout_phonenum_regist");
		initView();
	}

	private void initView() {
		mActivity = this;
		presenter = new YLPhoneRegisterPresenter(this);
		setTitleImage("yl1_title5", 180, 30);
		btGetAuthCode = initView(Button.class, "bt_get_auth_code");
		// Created only after btGetAuthCode has been looked up, so the countdown is bound to the
		// real button rather than a null field.
		timeUtil = new YLCountTimerView(this, btGetAuthCode);
		final ImageView ivBack = initView(ImageView.class, "iv_back");
		ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(
				getResources(),
				YLCPResourceUtil.getDrawableId(mActivity, "yl1_back"),
				YLDensityUtil.dip2px(mActivity, 20.0F),
				YLDensityUtil.dip2px(mActivity, 20.0F)));
		final ImageView ivDelPhoneNum = initView(ImageView.class,
				"iv_delete_phone_num");
		final ImageView ivDelPwd = initView(ImageView.class,
				"iv_delete_password");
		final ImageView ivDelAuthCode = initView(ImageView.class,
				"iv_delete_auth_code");
		ivPwdVisible = initView(ImageView.class, "iv_password_visible");
		etPhoneNum = initView(EditText.class, "et_phone_number");
		etAuthCode = initView(EditText.class, "et_auth_code");
		etNewPw = initView(EditText.class, "et_new_pw");
		setETTextSize(etPhoneNum, ivDelPhoneNum);
		setETTextSize(etAuthCode, ivDelAuthCode);
		setETTextSize(etNewPw, ivDelPwd);
		btNorRegister = initView(Button.class, "bt_normal_register");
		tvUserAgreements = initView(TextView.class, "tv_user_agreements");
		btFinishRegister = initView(Button.class, "bt_finish_register");
		btNorRegister.setOnClickListener(this);
		tvUserAgreements.setOnClickListener(this);
		btFinishRegister.setOnClickListener(this);
		btGetAuthCode.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivPwdVisible.setOnClickListener(this);
	}

	/**
	 * 注册成功回调
	 * 
	 * @param phone
	 * @param password
	 */
	public void registerSuccess(String phone, String password) {
		YLUtil.showToast(mActivity, "账号" + phone + "注册成功",
				Toast.LENGTH_LONG);
		Intent intent = new Intent(mActivity, YLLoginActivity.class);
		// CLEAR_TOP finishes any activities above an existing YLLoginActivity in the task, and the
		// phone number is passed under the username key together with the password.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("username", phone);
		intent.putExtra("password", password);
		startActivity(intent);
	}

	/**
	 * 注册失败回调
	 * 
	 * @param errordesc
	 */
	public void registerFailed(String errordesc) {
		// errordesc is shown exactly as given, in a longer toast than the auth-code callbacks use.
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_LONG);
	}

	/**
	 * 获取验证码成功回调
	 */
	public void authCodeSuccess(String errordesc) {
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
		// The countdown runs only on success; authCodeFailed just shows the message.
		timeUtil.start();
		// Clears any earlier code and makes the field focusable by touch so the new code can be
		// typed in.
		etAuthCode.setText("");
		etAuthCode.setFocusable(true);
		etAuthCode.setFocusableInTouchMode(true);
	}

	/**
	 * 获取验证码失败回调
	 */
	public void authCodeFailed(String errordesc) {
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
	}

	public void onClick(View view) {
		int viewId = view.getId();
		// Ids are resolved by name through YLCPResourceUtil on each click rather than from
		// constants; a view matching none of the branches is ignored.
		if (viewId == YLCPResourceUtil.getId(mActivity, "bt_normal_register")) {
			final Intent intent = new Intent(this,
					YLNormalRegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (viewId == YLCPResourceUtil.getId(mActivity,
				"tv_user_agreements")) {
			final Intent intent = new Intent(this,
					YLUser_AgreementsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (viewId == YLCPResourceUtil.getId(mActivity, "iv_back")) {
			finish();
		} else if (viewId == YLCPResourceUtil.getId(mActivity,
				"bt_get_auth_code")) {
			// Sends the phone text as typed, while the register branch below trims each field
			// before sending.
			presenter.getAuthCode(etPhoneNum.getText().toString());
		} else if (viewId == YLCPResourceUtil.getId(mActivity,
				"bt_finish_register")) {
			// All three fields are trimmed, so leading or trailing spaces in the phone, code or
			// password never reach the presenter.
			presenter.finishRegister(etPhoneNum.getText().toString().trim(),
					etAuthCode.getText().toString().trim(), etNewPw.getText()
							.toString().trim());
		} else if (viewId == YLCPResourceUtil.getId(mActivity,
				"iv_password_visible")) {
			// Toggles only the new-password field, with ivPwdVisible serving as the indicator
			// icon.
			YLUtil.changePwdVisible(ivPwdVisible, etNewPw);
		}
	}

}
