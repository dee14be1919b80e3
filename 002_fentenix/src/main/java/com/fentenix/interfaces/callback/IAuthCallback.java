package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

/**
 * 账号界面(登录、注册、改密码)的结果回调
 */
public interface IAuthCallback {

	/**
	 * 成功, response 为该步骤的应答
	 */
	void onSuccess(Response response);

	/**
	 * 失败, json 为错误应答(含 RetCode/ErrMsg)
	 */
	void onFail(JSONObject json);
}
