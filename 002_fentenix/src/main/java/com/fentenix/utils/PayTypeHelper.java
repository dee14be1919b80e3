/*
 * Turns a pay-type Key into yes/no checks and a built-in icon id. Every check is an exact equals
 * against one of the seven constants, so a null or unknown key is false everywhere. Several
 * methods are aliases: isGameCardPay matches gc, isMobileCardPay and isRechargeCard both match tc,
 * and isWeixinPay matches wxpay, so changing a constant changes every method that shares it.
 */
package com.fentenix.utils;

import android.content.Context;

import com.fentenix.ui.resource.ResourceHelper;

/**
 * v4 支付方式的 Key 判断.
 * Key: alipay 支付宝, uppay 银联, wxpay 微信, qqpay QQ钱包, vc 平台币, gc 游戏点卡, tc 话费充值卡
 */
public class PayTypeHelper {

	public static final String KEY_ALIPAY = "alipay";
	public static final String KEY_UPPAY = "uppay";
	public static final String KEY_WXPAY = "wxpay";
	public static final String KEY_QQPAY = "qqpay";
	public static final String KEY_COIN = "vc";
	public static final String KEY_GAME_CARD = "gc";
	public static final String KEY_PHONE_CARD = "tc";

	/**
	 * 内置图标的资源 id, 没有内置图标时为 0 (此时按 ClientCfg 的图标地址加载)
	 */
	public static int getIconResId(Context context, String key) {
		// Stays null for unknown keys, which skips the resource lookup.
		String name = null;
		if (isAlipay(key)) {
			name = "ipay_icon_paytype_alipay";
		} else if (isUppay(key)) {
			name = "ipay_icon_paytype_unionpay";
		} else if (isWechatPay(key)) {
			name = "ipay_icon_paytype_weixin";
		} else if (isQQPay(key)) {
			name = "ipay_icon_paytype_tenpay";
		} else if (isCoinPayType(key)) {
			name = "ipay_icon_paytype_aibeibi";
		} else if (isGameCard(key)) {
			name = "ipay_icon_paytype_gamecard";
		} else if (isPhoneCard(key)) {
			name = "ipay_icon_paytype_phonecard";
		}
		// Example: "wxpay" resolves the drawable ipay_icon_paytype_weixin, while "abc" returns 0
		// without touching resources.
		return name == null ? 0 : ResourceHelper.getDrawableId(context, name);
	}

	public static boolean isCoinPayType(String key) {
		return KEY_COIN.equals(key);
	}

	public static boolean isGameCard(String key) {
		return KEY_GAME_CARD.equals(key);
	}

	public static boolean isPhoneCard(String key) {
		return KEY_PHONE_CARD.equals(key);
	}

	public static boolean isGameCardPay(String key) {
		return isGameCard(key);
	}

	public static boolean isMobileCardPay(String key) {
		return isPhoneCard(key);
	}

	public static boolean isRechargeCard(String key) {
		return isPhoneCard(key);
	}

	public static boolean isAlipay(String key) {
		return KEY_ALIPAY.equals(key);
	}

	public static boolean isUppay(String key) {
		return KEY_UPPAY.equals(key);
	}

	public static boolean isQQPay(String key) {
		return KEY_QQPAY.equals(key);
	}

	public static boolean isWechatPay(String key) {
		return KEY_WXPAY.equals(key);
	}

	public static boolean isWeixinPay(String key) {
		return isWechatPay(key);
	}

	/**
	 * 网页支付的渠道, 支付页完成后回到 OrderBean.callback_url
	 */
	public static boolean needsCallbackUrl(String key) {
		// Only alipay, wxpay and qqpay return true; uppay, vc and both card keys do not.
		return isAlipay(key) || isWechatPay(key) || isQQPay(key);
	}
}
