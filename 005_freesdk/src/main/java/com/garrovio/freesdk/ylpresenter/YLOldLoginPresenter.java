/*
 * Presenter between the legacy login screen and its model: it checks the typed credentials, shows
 * a busy indicator, and has the model log in or fetch a tourist account. It reports back through
 * the activity's loginSuccess, loginFaired and setTouristAccount methods.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLOldLoginActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLOldLoginModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLOldLoginPresenter {

	YLOldLoginActivity loginActivity;
	YLOldLoginModel loginModel;
	
	
	public YLOldLoginPresenter(YLOldLoginActivity loginActivity) {
		super();
		this.loginActivity = loginActivity;
		this.loginModel = new YLOldLoginModel(loginActivity);
	}

	/**
	 * Rejects input when the trimmed username, then the trimmed password, is under 6 characters.
	 * For example, " abc12 " trims to length 5 and stops here with a toast. Only valid input
	 * reaches the model, and it gets the untrimmed strings.
	 */
	public void login(String username, String password)
	{
		//验证用户格式
		if( username.trim().equals("") || username.trim().length() < 6  )
		{
			YLUtil.showToast(this.loginActivity, "用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
			return ;
		}
		
		//验证密码格式
		if( password.trim().equals("") || password.trim().length() < 6  )
		{
			YLUtil.showToast(this.loginActivity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
			return ;
		}
		
		// The indicator is shown before the asynchronous call; this presenter never hides it.
		YLUtil.showActivityIndicator(this.loginActivity, "正在登录,请稍候...",false);
		
		this.loginModel.login(new FreeModelCallBack() {
			@Override
			public void success(String username, String phone, String password,
					String usertoken, String errordesc) {
				loginActivity.loginSuccess(username, phone, password,usertoken);
			}
			
			@Override
			public void failed(String errordesc, String extra) {
				loginActivity.loginFaired(errordesc, extra);
			}
		}, username, password);
		
	}
	
	
	public void touristAccount() {
		this.loginModel.touristAccount(new FreeModelCallBack() {
			@Override
			public void success(String username, String phone, String password,
					String usertoken, String errordesc) {
				// Only the username and password are passed on; phone, token and errordesc are
				// dropped.
				loginActivity.setTouristAccount(username, password);
			}
			
			// A failed tourist request is ignored, so the screen gets no feedback.
			@Override
			public void failed(String errordesc, String extra) {
				
			}
		});
	}
}
