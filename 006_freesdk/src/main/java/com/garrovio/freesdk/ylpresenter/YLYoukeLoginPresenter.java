/*
 * Handles login for YLYoukeLoginActivity through YLOldLoginModel. login checks the username and
 * then the password; each must have at least 6 characters after trimming. It then shows a loading
 * indicator and sends the untrimmed values to the model. touristAccount asks the same model for an
 * account and takes no input. Results come back through anonymous callbacks that call into the
 * activity or show a toast.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;
import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLOldLoginModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLYoukeLoginPresenter {
	YLYoukeLoginActivity youkeloginActivity;
	YLOldLoginModel youkeloginModel;
	public YLYoukeLoginPresenter(YLYoukeLoginActivity activity) {
		youkeloginActivity = activity;
		youkeloginModel = new YLOldLoginModel(youkeloginActivity);
	}
	public void login(String youkeusername, String youkepassword) {
		if (youkeusername.trim().equals("")
				|| youkeusername.trim().length() < 6) {
			YLUtil.showToast(youkeloginActivity,
					"用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
		}
		else if (youkepassword.trim().equals("")
				|| youkepassword.trim().length() < 6) {
			YLUtil.showToast(youkeloginActivity,
					"密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
		}
		else
		{
			// The indicator appears only after both checks pass, so rejected input never leaves it
			// showing.
			YLUtil.showActivityIndicator(youkeloginActivity, "正在登录,请稍候...",false);
			youkeloginModel.login(new FreeModelCallBack() {

				@Override
				public void success(String username, String phone,
						String password, String code, String errordesc) {
					// errordesc is not passed on here, unlike the loginSuccess call in
					// YLLoginPresenter.
					youkeloginActivity.loginSuccess(username, phone, password, code);
				}

				@Override
				public void failed(String errordesc, String code) {
					youkeloginActivity.loginFaired(errordesc, code);
				}
			}, youkeusername, youkepassword);
		}
	}
	/**
	 * Only success reaches the activity. On failure the error description is shown as a toast.
	 */
	public void touristAccount() {
		youkeloginModel.touristAccount(new FreeModelCallBack() {
			
			@Override
			public void success(String username, String phone,
					String password, String code, String errordesc) {
				youkeloginActivity.setTouristAccount(username,password);
			}
			
			@Override
			public void failed(String errordesc, String code) {
				YLUtil.showToast(youkeloginActivity, errordesc, Toast.LENGTH_SHORT);
				
			}
		});		
	}


}
