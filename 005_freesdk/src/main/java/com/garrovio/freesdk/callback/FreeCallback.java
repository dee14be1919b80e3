package com.garrovio.freesdk.callback;

public interface FreeCallback {
	/**
	 * 结果回调
	 * @param code 结果代码
	 * @param msg 结果描述
	 */
	public void onResult(int code ,String msg);
}
