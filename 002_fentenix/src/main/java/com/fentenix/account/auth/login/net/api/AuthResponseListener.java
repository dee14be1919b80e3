package com.fentenix.account.auth.login.net.api;

import org.json.JSONObject;

/**
 * ProtocolClient 的应答回调: onSuccess 收到解密后的应答, onFailure 收到错误应答
 */
public interface AuthResponseListener {

	void onSuccess(JSONObject jsonObject);

	void onFailure(JSONObject jsonObject);
}
