/*
 * Result listener: success hands over the credentials, token, expiry and phone, and failed hands
 * over the error code and description.
 */
package com.garrovio.freesdk.callback;

public interface FreeModelCallBack {
	/**
	 * 请求成功的回调方法
	 * @param phone 未绑定默认为空串
	 */
	public void success(String account,String password, String token,String tokenExpire , String phone);
	/**
	 * 请求失败的回调方法
	 */
	public void failed(String errorcode , String errordesc);
}
