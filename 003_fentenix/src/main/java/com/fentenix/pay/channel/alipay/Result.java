/*
 * Reads only the resultStatus part of a result string that has semicolon-separated parts and
 * ignores memo and result.
 */
package com.fentenix.pay.channel.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回结果：resultStatus={..};memo={..};result={..}
 */
public class Result {

	/**
	 * Stays "" when raw is null or empty, or when it has no resultStatus part.
	 */
	private String resultStatus = "";

	public Result(String raw) {
		if (TextUtils.isEmpty(raw)) {
			return;
		}
		for (String part : raw.split(";")) {
			if (part.trim().startsWith("resultStatus=")) {
				// Takes the text after the first '=', removes braces and trims, so
				// "resultStatus={abc}" gives "abc". If several parts match, the last one wins.
				resultStatus = part.substring(part.indexOf('=') + 1).replace("{", "").replace("}", "").trim();
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
