/*
 * Read-only pay-type schema. It also defines two sets of integer codes, PAY_CHANNEL_* and
 * PAY_ACCOUNT_*, which overlap in value. For example, 1 is both PAY_CHANNEL_ALIPAY and
 * PAY_ACCOUNT_SHENZHOUFU, and 2 is both PAY_CHANNEL_SHENZHOUFU and PAY_ACCOUNT_DIANKA. So a code
 * means something only once its set is known. readFrom fills only the keys that are present, and
 * writeTo returns null.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class Paytype_Schema extends ABSIO {
	public int Discount;
	public int IfSplit;
	/**
	 * Filled from the JSON key "Maxpayfee", spelled differently from the field.
	 */
	public int MaxPayFee;
	public int Minpayfee;
	/**
	 * Stays 0 when the JSON has no "PayType" key.
	 */
	public int PayType;
	public String PayTypeDesc;
	public int RechrRate;

	public static final int PAY_CHANNEL_ALIPAY = 1;
	public static final int PAY_CHANNEL_SHENZHOUFU = 2;
	public static final int PAY_CHANNEL_YINGYONGDOU = 7;
	public static final int PAY_CHANNEL_DIANKA = 8;
	/**
	 * The values 30, 31 and 32 match PAY_ACCOUNT_MOBILE, UNICOM and TELCOM below.
	 */
	public static final int PAY_CHANNEL_MOBILE = 30;
	public static final int PAY_CHANNEL_UNICOM = 31;
	public static final int PAY_CHANNEL_TELCOM = 32; // 电信SDK相关
	public static final int PAY_CHANNEL_WEIXIN_WAP = 103;
	public static final int PAY_CHANNEL_ONEKEY = 104;
	public static final int PAY_CHANNEL_TENPAY_WAP = 106;
	public static final int PAY_CHANNEL_UPPAY = 107;
	public static final int PAY_CHANNEL_BAIDU = 109; // 百度SDK相关
	public static final int PAY_ACCOUNT_SHENZHOUFU = 1;
	public static final int PAY_ACCOUNT_DIANKA = 2;
	public static final int PAY_ACCOUNT_UPPAY = 4; // 银联
	public static final int PAY_ACCOUNT_ViRTUAL = 5;
	public static final int PAY_ACCOUNT_FASTPAY = 6; // 快付

	public static final int PAY_ACCOUNT_ALIPAY = 401;
	public static final int PAY_ACCOUNT_TENPAY = 402;
	public static final int PAY_ACCOUNT_WEIXIN_PAY = 403;
	/**
	 * The only negative code. It differs from every other constant in both sets.
	 */
	public static final int PAY_ACCOUNT_MORE = -1;
	public static final int PAY_ACCOUNT_BAIDU = 16;

	public static final int PAY_ACCOUNT_MOBILE = 30;
	public static final int PAY_ACCOUNT_UNICOM = 31;
	public static final int PAY_ACCOUNT_TELCOM = 32;

	/**
	 * readFrom never sets this, so it stays 0 unless other code assigns it.
	 */
	public int fastPayIndex = 0;
	// 是否需要安全验证；需要则设为1，不需要则为0，不填则为默认值：0
	public int reqPayPwd = 0;

	@Override
	public void readFrom(JSONObject body) throws JSONException {
		if (body == null)
			return;

		if (body.has("PayType"))
			PayType = body.getInt("PayType");

		if (body.has("PayTypeDesc"))
			PayTypeDesc = body.getString("PayTypeDesc");

		if (body.has("Discount"))
			Discount = body.getInt("Discount");

		if (body.has("RechrRate"))
			RechrRate = body.getInt("RechrRate");

		if (body.has("IfSplit"))
			IfSplit = body.getInt("IfSplit");

		if (body.has("Minpayfee"))
			Minpayfee = body.getInt("Minpayfee");

		// The key is "Maxpayfee", while the field is MaxPayFee.
		if (body.has("Maxpayfee"))
			MaxPayFee = body.getInt("Maxpayfee");

		// Filled from "IfCheckPwd". A non-numeric value throws JSONException, and the fields
		// before it are already set.
		if (body.has("IfCheckPwd"))
			reqPayPwd = body.getInt("IfCheckPwd");

	}

	@Override
	public JSONObject writeTo(JSONObject body) throws JSONException {
		if (body == null)
			return null;

		return null;
	}

}
