/*
 * Runs the phone-number registration screen. The user asks the presenter for an auth code and then
 * submits the phone number, code and new password through finishRegister. The public success and
 * failure methods show the result of each request. A sent code starts the countdown tied to the
 * get-code button and clears the code field. A successful registration notifies the platform's
 * register callback and returns to YLLoginActivity with the new credentials.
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

import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneRegisterPresenter;

public class YLPhoneNumRegisterActivity extends YLBaseActivity implements View.OnClickListener {

	private Button btNorRegister, btFinishRegister, btGetAuthCode;
	private ImageView ivPwdVisible;
	private TextView tvUserAgreements;
	private EditText etPhoneNum, etAuthCode, etNewPw;
	/**
	 * Countdown helper bound to btGetAuthCode, started only after a code is sent successfully.
	 */
	private YLCountTimerView timeUtil;
	private YLPhoneRegisterPresenter presenter;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCV("yl1_layout_phonenum_regist");
		initView();
	}

	private void initView() {
		mActivity = this;
		// The presenter is created before the views are bound, so it already exists when the click
		// handlers are attached below.
		presenter = new YLPhoneRegisterPresenter(this);

		setTitleImage("yl1_title5", 180, 30);
		btGetAuthCode = initView(Button.class, "bt_get_auth_code");
		timeUtil = new YLCountTimerView(this, btGetAuthCode);
		ImageView ivBack = initView(ImageView.class, "iv_back");
		// Loads the back icon scaled to 20x20 dp instead of decoding it at full size.
		ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(getResources(), YLCPResourceUtil.getDrawableId(mActivity, "yl1_back"), YLDensityUtil.dip2px(mActivity, 20), YLDensityUtil.dip2px(mActivity, 20)));

		ImageView ivDelPhoneNum = initView(ImageView.class, "iv_delete_phone_num");
		ImageView ivDelPwd = initView(ImageView.class, "iv_delete_password");
		ImageView ivDelAuthCode = initView(ImageView.class, "iv_delete_auth_code");
		ivPwdVisible = initView(ImageView.class, "iv_password_visible");
		etPhoneNum = initView(EditText.class, "et_phone_number");
		etAuthCode = initView(EditText.class, "et_auth_code");
		etNewPw = initView(EditText.class, "et_new_pw");
		// Links each input field to its clear button.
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
	 * The register callback is optional and is skipped when it is null. CLEAR_TOP brings back an
	 * existing YLLoginActivity, and the extras pass the phone and password on to it.
	 */
	public void registerSuccess(String phone,String password){
		if(FreePlatform.getInstance().getRegisterCallback() != null){
			FreePlatform.getInstance().getRegisterCallback().onResult(true, phone);
		}
		YLUtil.showToast(mActivity, "账号" + phone + "注册成功", Toast.LENGTH_LONG);
		Intent intent = new Intent(mActivity, YLLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("username", phone);
		intent.putExtra("password", password);
		startActivity(intent);
	}

	public void registerFailed(String errordesc){
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_LONG);
	}

	/**
	 * Clears any old code and makes sure the field can take focus, both by key and by touch, so
	 * the user can type the new code.
	 */
	public void authCodeSuccess(String errordesc){
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
		timeUtil.start();
		etAuthCode.setText("");
		etAuthCode.setFocusable(true);
		etAuthCode.setFocusableInTouchMode(true);
	}

	public void authCodeFailed(String errordesc){
		YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == YLCPResourceUtil.getId(mActivity, "bt_normal_register")) {
			Intent intent = new Intent(this, YLNormalRegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
			Intent intent = new Intent(this, YLUser_AgreementsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == YLCPResourceUtil.getId(mActivity, "iv_back")) {
			finish();
		} else if (id == YLCPResourceUtil.getId(mActivity, "bt_get_auth_code")) {
			// The phone number is sent exactly as typed, without trimming.
			presenter.getAuthCode(etPhoneNum.getText().toString());
		}
		 else if (id == YLCPResourceUtil.getId(mActivity, "bt_finish_register")) {
			 // All three fields are trimmed before they reach the presenter.
			 presenter.finishRegister(etPhoneNum.getText().toString().trim(),etAuthCode.getText().toString().trim(),etNewPw.getText().toString().trim());
		}else if (id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
			YLUtil.changePwdVisible(ivPwdVisible, etNewPw);
		}
	}
}
