/*
 * Turns each account action into a request object and passes it to the HttpReqTask singleton with
 * a callback built by wrap. wrap forwards onPostExeute to the listener's onSuccess and onError to
 * onFailure, and leaves the pre-execute and dismiss hooks empty, so any loading dialog is left to
 * the caller. No state is kept beyond the lazily created instance.
 */
package com.fentenix.account.auth.login.net.api;

import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.bean.RegisterBean;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.ModifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.SetPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;

import org.json.JSONObject;

/**
 * 账号界面的网络请求: 登录、注册、短信验证码、找回和修改登录密码
 */
public class ProtocolClient {

	private static ProtocolClient instance;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized ProtocolClient getInstance() {
		if (instance == null) {
			instance = new ProtocolClient();
		}
		return instance;
	}

	public void login(String loginName, String password, AuthResponseListener listener) {
		HttpReqTask.getInstance().userAuth(new LoginReq(1, loginName, password, false), wrap(listener), false);
	}

	public void register(RegisterBean bean, AuthResponseListener listener) {
		// Register, SMS check and reset requests all take the phone from bean's LName and the code
		// from its VCode.
		HttpReqTask.getInstance().userRegister(new RegisterReq(bean.getLName(), bean.getPwd(), bean.getVCode()),
				wrap(listener));
	}

	public void sendRegisterSmsCode(String phone, AuthResponseListener listener) {
		HttpReqTask.getInstance().sendSmsCode(new SendSmsCodeReq(phone), wrap(listener));
	}

	public void verifyRegisterSmsCode(RegisterBean bean, AuthResponseListener listener) {
		HttpReqTask.getInstance().verifyPhoneSmsCode(new VerifyPhoneSmsCodeReq(bean.getLName(), bean.getVCode()),
				wrap(listener));
	}

	public void sendRetrieveSmsCode(String phone, AuthResponseListener listener) {
		// Same request object as sendRegisterSmsCode, sent to the retrieve-password SMS call
		// instead.
		HttpReqTask.getInstance().sendRetrievePasswordSmsCode(new SendSmsCodeReq(phone), wrap(listener));
	}

	public void verifyRetrieveSmsCode(RegisterBean bean, AuthResponseListener listener) {
		HttpReqTask.getInstance().verifyPhoneSmsCodeRetrievePassword(
				new VerifyPhoneSmsCodeReq(bean.getLName(), bean.getVCode()), wrap(listener));
	}

	/**
	 * 找回密码的最后一步: 手机号、验证码和新密码取自 bean
	 */
	public void resetPassword(RegisterBean bean, AuthResponseListener listener) {
		HttpReqTask.getInstance().setPasswordRetrievePassword(
				new ModifyPasswordReq(bean.getLName(), bean.getVCode(), bean.getPwd()), wrap(listener));
	}

	public void verifyPassword(String account, String password, AuthResponseListener listener) {
		HttpReqTask.getInstance().verifyPassword(new VerifyPasswordReq(account, password), wrap(listener));
	}

	/**
	 * Arguments come as password then account, but SetPasswordReq takes account first, so callers
	 * must keep this order.
	 */
	public void modifyPassword(String password, String account, AuthResponseListener listener) {
		HttpReqTask.getInstance().setPassword(new SetPasswordReq(account, password), wrap(listener));
	}

	private ResponseCallback wrap(final AuthResponseListener listener) {
		return new ResponseCallback() {
			// Both hooks stay empty; callers such as AuthNavigator show and dismiss their own
			// loading dialog.
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExeute(JSONObject json) {
				// Success here only means a body came back; AuthNavigator's ResultListener still
				// checks its RetCode.
				listener.onSuccess(json);
			}

			@Override
			public void onError(JSONObject json) {
				listener.onFailure(json);
			}

			@Override
			public void dismissPD() {
			}
		};
	}
}
