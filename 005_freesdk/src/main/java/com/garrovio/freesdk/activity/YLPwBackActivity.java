/*
 * Runs a password-recovery screen where the user enters a phone number, requests an auth code and
 * sets a new password, with clicks sent through onClick to YLPwBackPresenter. The presenter holds
 * a reference to this activity, whose public find and auth-code methods turn results into toasts.
 * A successful code request starts the countdown on the get-code button and focuses the cleared
 * code field. A successful recovery opens YLLoginActivity with the phone and new password as
 * extras.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPwBackPresenter;

public class YLPwBackActivity extends YLBaseActivity implements View.OnClickListener {

	private EditText etPhoneNum, etAuthCode, etNewPw;
	private YLCountTimerView timeUtil;
	private ImageView ivPwdVisible;
	private Button btGetAuthCode, btPwfindNext;
	private Activity mActivity;

	private YLPwBackPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setCV("yl1_layout_pw_back");
		initView();
	}

	private void initView() {
		mActivity = this;
		presenter = new YLPwBackPresenter(this);

		setTitleImage("yl1_title2", 180, 30);

		btGetAuthCode = initView(Button.class, "bt_get_auth_code");
		// Must follow the lookup of btGetAuthCode so the countdown is attached to that button
		// rather than to null.
		timeUtil = new YLCountTimerView(this, btGetAuthCode);
		final ImageView ivBack = initView(ImageView.class, "iv_back");
		ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(
				getResources(),
				YLCPResourceUtil.getDrawableId(mActivity, "yl1_back"),
				YLDensityUtil.dip2px(mActivity, 20.0F),
				YLDensityUtil.dip2px(mActivity, 20.0F)));
		final ImageView ivDelAuthCode = initView(ImageView.class,
				"iv_delete_auth_code");
		final ImageView ivDelPhoneNum = initView(ImageView.class,
				"iv_delete_phone_num");
		final ImageView ivDelPwd = initView(ImageView.class,
				"iv_delete_password");
		ivPwdVisible = initView(ImageView.class, "iv_password_visible");
		etPhoneNum = initView(EditText.class, "et_phone_number");
		etAuthCode = initView(EditText.class, "et_auth_code");
		etNewPw = initView(EditText.class, "et_new_pw");
		setETTextSize(etPhoneNum, ivDelPhoneNum);
		setETTextSize(etAuthCode, ivDelAuthCode);
		setETTextSize(etNewPw, ivDelPwd);
		btPwfindNext = initView(Button.class, "bt_pwfind_next");

		btPwfindNext.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btGetAuthCode.setOnClickListener(this);
		ivPwdVisible.setOnClickListener(this);
	}
	/**
	 * 找回密码成功回调
	 * @param errordesc
	 * @param phone
	 * @param password
	 */
	public void findSuccess(String errordesc, String phone, String password) {
		// Despite its name, errordesc is shown here as the success message.
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_LONG);
		Intent intent = new Intent(mActivity, YLLoginActivity.class);
		// CLEAR_TOP closes activities above an existing YLLoginActivity, and the login screen
		// receives the phone as username plus the new password.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("username", phone);
		intent.putExtra("password", password);
		startActivity(intent);
	}
	/**
	 * 找回密码失败回调
	 * @param errordesc
	 */
	public void findFailed(String errordesc) {

		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_LONG);
	}
	/**
	 * 获取验证码成功回调
	 */
	public void authCodeSuccess(String errordesc) {
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
		// The countdown runs only after a successful request.
		timeUtil.start();
		// Clears any stale code and makes the field focusable by touch, then requests focus so
		// typing starts there.
		etAuthCode.setText("");
		etAuthCode.setFocusable(true);
		etAuthCode.setFocusableInTouchMode(true);
		etAuthCode.requestFocus();
	}
	/**
	 * 获取验证码失败回调
	 */
	public void authCodeFailed(String errordesc) {
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	public void onClick(View view) {
		int viewId = view.getId();
		// The next button submits the trimmed phone, code and new password through
		// presenter.present; ids are looked up by name on each click, and views that match no
		// branch are ignored.
		if (viewId == YLCPResourceUtil.getId(mActivity, "bt_pwfind_next")) {
			presenter.present(etPhoneNum.getText().toString().trim(),
					etAuthCode.getText().toString().trim(), etNewPw.getText()
							.toString().trim());

		} else if (viewId == YLCPResourceUtil.getId(mActivity, "iv_back")) {
			finish();
		} else if (viewId == YLCPResourceUtil.getId(mActivity,
				"bt_get_auth_code")) {
			// The phone is sent untrimmed here, unlike in the submit branch.
			presenter.getAuthCode(etPhoneNum.getText().toString());
		} else if(viewId==YLCPResourceUtil.getId(mActivity, "iv_password_visible")){
			// Toggles visibility of the new-password field only.
			YLUtil.changePwdVisible(ivPwdVisible, etNewPw);
		}
	}

	
}
