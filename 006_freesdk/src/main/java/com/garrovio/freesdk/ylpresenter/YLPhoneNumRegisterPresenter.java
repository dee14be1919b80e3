/*
 * Handles the auth-code step for YLPhoneRegisterActivity. If the number passes the checks,
 * getAuthCode asks YLPhoneNumRegisterModel for a code. Success goes to the activity's
 * loginSuccess, and failure goes to authCodeFailed with only the error description.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;
import com.garrovio.freesdk.activity.YLPhoneRegisterActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneNumRegisterModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;

public class YLPhoneNumRegisterPresenter {
	
	private YLPhoneRegisterActivity activity;
	private YLPhoneNumRegisterModel model;

	public YLPhoneNumRegisterPresenter(YLPhoneRegisterActivity activity) {
		this.activity = activity;
		model = new YLPhoneNumRegisterModel(activity);
	}

	public void getAuthCode(String phoneNum, String authcode) {
		YLLog.i(getClass(), "check phoneNum "+phoneNum);
		// phoneNum must not be null. An empty or failing number produces a long toast and no
		// request.
		if (!phoneNum.equals("") && YLUtil.checkPhone(phoneNum)){
			model.getAuthCode(new FreeModelCallBack() {
				
				@Override
				public void success(String username, String phone,
						String password, String code, String errordesc) {
					activity.loginSuccess(username, phone, password, code, errordesc);
				}
				
				@Override
				public void failed(String errordesc, String code) {
					activity.authCodeFailed(errordesc);
					
				}
			}, phoneNum,authcode);
		}
		else {
			YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_LONG);
		}
	}
	
}
