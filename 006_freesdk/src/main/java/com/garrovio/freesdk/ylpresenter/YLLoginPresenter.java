/*
 * Connects the login screen to YLLoginModel. Each public method checks its input, and on bad input
 * it shows a toast and stops. Otherwise it calls the model with an anonymous callback that reports
 * the result back to the activity. The constructor builds the model from the same activity.
 * Auth-code login and password login both report success through loginSuccess, but their failures
 * go to different activity methods.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;
import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLLoginModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YLLoginPresenter {
	YLLoginActivity loginActivity;
	YLLoginModel loginModel;
	public YLLoginPresenter(YLLoginActivity activity) {
		loginActivity = activity;
		loginModel = new YLLoginModel(activity);
	}
	
	public void getAuthCode(String phoneNum,String authcode){
		YLLog.i(getClass(), "check phoneNum "+phoneNum);
		// Callers must pass a non-null number. The empty check runs first, and only a number that
		// also passes YLUtil.checkPhone reaches the model; any other number gets a long toast and
		// no request is sent.
		if (!phoneNum.equals("") && YLUtil.checkPhone(phoneNum)){
			loginModel.getAuthCode(new FreeModelCallBack() {
				
				@Override
				public void success(String username, String phone,
						String password, String code, String errordesc) {
					loginActivity.loginSuccess(username, phone, password, code, errordesc);
				}
				
				@Override
				public void failed(String errordesc, String code) {
					loginActivity.authCodeFailed(errordesc);
				}
			}, phoneNum, authcode);
		}
		else {
			YLUtil.showToast(loginActivity, "请输入正确的手机号", Toast.LENGTH_LONG);
		}
	}
	public void login(String username, String password) {
		YLLog.d(getClass(), username);

		// Lengths are measured after trimming, so " abcde " counts as 5 and is rejected, yet the
		// untrimmed strings are what reach the model. The username is checked before the password,
		// so at most one toast appears.
		if (username.trim().equals("")
				|| username.trim().length() < 6) {
			YLUtil.showToast(loginActivity,
					"用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
		}
		else if (password.trim().equals("")
				|| password.trim().length() < 6) {
			YLUtil.showToast(loginActivity,
					"密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
		}
		else
		{
			loginModel.login(new FreeModelCallBack() {

				@Override
				public void success(String username, String phone,
						String password, String code, String errordesc) {
					loginActivity.loginSuccess(username, phone, password, code, errordesc);
				}

				@Override
				public void failed(String error, String code) {
					loginActivity.loginFaired(error, code);
				}
			}, username, password);
		}
	}

	/**
	 * Success reaches the activity; on failure the error description is shown as a toast.
	 */
	public void touristAccount() {
		loginModel.touristAccount(new FreeModelCallBack() {
			
			@Override
			public void success(String username, String phone,
					String password, String code, String errordesc) {
				// Only the returned username and password are passed on; phone, code and errordesc
				// are dropped.
				loginActivity.setTouristAccount(username,password);
			}
			
			@Override
			public void failed(String errordesc, String code) {
				YLUtil.showToast(loginActivity, errordesc, Toast.LENGTH_SHORT);
			}
		});
	}
	/**
	 * 验证手机号码
	 */
	public static boolean checkPhoneNumber(String phoneNumber) {
		/*
		 * 判断是否为以1开头的11位数字
		 */
		Pattern pattern = Pattern
				.compile("^1[0-9]{10}$");
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}
}
