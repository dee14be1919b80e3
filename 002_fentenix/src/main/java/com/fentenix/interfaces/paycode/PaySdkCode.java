/*
 * Maps a result string onto the SDK's four pay codes by exact, case-sensitive match.
 */
package com.fentenix.interfaces.paycode;

import com.fentenix.sdk.main.FenteNix;

/**
 * 把 v4 查询结果的字符串转成回调给游戏的结果码
 */
public class PaySdkCode {

	public static int getCode(String payResult) {
		if ("PAY_OK".equals(payResult)) {
			return FenteNix.PAY_SUCCESS;
		} else if ("PAY_CANCEL".equals(payResult)) {
			return FenteNix.PAY_CANCEL;
		} else if ("PAY_ING".equals(payResult) || "WAIT".equals(payResult)) {
			return FenteNix.PAY_ING;
		}
		// Anything else, including null or lower-case "pay_ok", counts as an error.
		return FenteNix.PAY_ERROR;
	}
}
