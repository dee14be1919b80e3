/*
 * Callback set for one network request: a pre-execute step, a parsed response or an error, and
 * dismissal of the progress dialog.
 */
package com.fentenix.http;

import org.json.JSONObject;

/**
 * 网络请求的结果回调
 */
public interface ResponseCallback {

	public void onPreExecute();

	/** 收到可解析的应答 */
	public void onPostExeute(JSONObject json);

	/** 网络错误或服务端返回的未加密错误 {RetCode, ErrMsg} */
	public void onError(JSONObject json);

	public void dismissPD();
}
