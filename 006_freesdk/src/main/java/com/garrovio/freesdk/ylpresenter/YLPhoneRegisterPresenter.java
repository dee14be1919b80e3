/*
 * Runs phone-number registration in two steps: getAuthCode requests a code for a valid number,
 * then finishRegister sends number, code and password to YLPhoneRegisterModel. Each step validates
 * first and shows a toast instead of calling the model when the input is bad. Results come back
 * through anonymous callbacks that call the activity's success or failure method.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;
import com.garrovio.freesdk.activity.YLPhoneNumRegisterActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneRegisterModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;

public class YLPhoneRegisterPresenter {
	
	private YLPhoneNumRegisterActivity activity;
	private YLPhoneRegisterModel model;

	public YLPhoneRegisterPresenter(YLPhoneNumRegisterActivity activity) {
		this.activity = activity;
		model = new YLPhoneRegisterModel(activity);
	}

	public void getAuthCode(String phoneNum) {
		YLLog.i(getClass(), "check phoneNum "+phoneNum);
		if (!phoneNum.equals("") && YLUtil.checkPhone(phoneNum)){
			model.getAuthCode(new FreeModelCallBack() {
				
				@Override
				public void success(String username, String phone,
						String password, String code, String errordesc) {
					YLLog.i(getClass(), "check authcode " + username +"|"+ phone +"|"+ code +"|"+ errordesc);
					// On success the activity gets only errordesc; the other values are only
					// logged.
					activity.authCodeSuccess(errordesc);
				}
				
				@Override
				public void failed(String errordesc, String code) {
					activity.authCodeFailed(errordesc);
					
				}
			}, phoneNum);
		}
		else {
			YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 完成注册申请
	 * 
	 * @param phone
	 * 手机号码
	 * @param code
	 * 短信验证码
	 * @param password
	 * 密码
	 */
	public void finishRegister(String phone, String code, String password) {
		YLLog.d(getClass(), "finishRegister " + phone + " code " + code);
		// The checks run in the order phone, code, password, so only the first problem is
		// reported. The password is not trimmed here: six spaces has length 6 and passes.
		if (phone.equals("") || !YLUtil.checkPhone(phone)) {
			YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
			return;
		}
		else if (code.equals("")) {
			YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
		}
		else if (password.equals("") || password.length() < 6) {
			YLUtil.showToast(activity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
		}
		else {
			// The indicator appears only after validation passes, right before the request.
			// Nothing in this class hides it again.
			YLUtil.showActivityIndicator(activity, "正在注册,请稍候...",false);
			model.finishRegister(new FreeModelCallBack() {
				
				@Override
				public void success(String username, String phone,
						String password, String code, String errordesc) {
					YLLog.d(getClass(), "FreeModelCallBack " + phone + " code " + code + " errordesc " + errordesc);
					activity.registerSuccess(phone,password);
				}
				
				@Override
				public void failed(String errordesc, String code) {
					activity.registerFailed(errordesc);
				}
			}, phone, code, password);
		}
		
	}
}
