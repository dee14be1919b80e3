package com.garrovio.freesdk.callback;

public interface FreeRegisterCallback {
	/**
	 * 注册结果回调
	 * @param success 是否注册成功
	 * @param account 注册的账号
	 */
	public void onResult(boolean success, String account);
}
