/*
 * Maps each pay channel constant to a pair of strings: a package name and a fully qualified
 * handler class name. SHENZHOUFU and GAMECARD share the same pair.
 */
package com.fentenix.interfaces.network.protocol.schemas;

public enum PayChannelSheme {
	ALIPAY("com.fentenix.pay.channel.alipay",
			"com.fentenix.pay.channel.alipay.AliPayHandler"), TENPAY(
					"com.fentenix.pay.channel.tenpay",
					"com.fentenix.pay.channel.tenpay.TenPayHandler"), SMS(
							"com.fentenix.pay.channel.smspay",
							"com.fentenix.pay.channel.smspay.SMSPayHandler"), SHENZHOUFU(
									"com.fentenix.pay.channel.gamepay",
									"com.fentenix.pay.channel.gamepay.GamePayHandler"), GAMECARD(
											"com.fentenix.pay.channel.gamepay",
											"com.fentenix.pay.channel.gamepay.GamePayHandler"), UPPAY(
													"com.fentenix.pay.channel.uppay",
													"com.fentenix.pay.channel.uppay.UpPayHandler"), VIRTUALCOIN(
															"com.fentenix.pay.channel.fentenix",
															"com.fentenix.pay.channel.fentenix.FenteNixHandler"), FASTPAY(
																	"com.fentenix.pay.channel.oneclickpay",
																	"com.fentenix.pay.channel.oneclickpay.OnekeyPayHandler"), BAIDUPAY(
																			"com.fentenix.pay.channel.baidupay",
																			"com.fentenix.pay.channel.baidupay.BaiduPayHandler"), WEIXINPAY(
																					"com.fentenix.pay.channel.weixinpay",
																					"com.fentenix.pay.channel.weixinpay.WeixinPayHandler");

	/**
	 * Package name, returned by getChannelName.
	 */
	private String channelName;

	/**
	 * Fully qualified handler class name, returned by getChannelEntry.
	 */
	private String channelEntry;

	private PayChannelSheme(String cn, String ce) {
		channelName = cn;
		channelEntry = ce;
	}

	/**
	 * Returns the string as given to the constructor. Nothing here checks that the package exists.
	 */
	public final String getChannelName() {
		return channelName;
	}

	public final String getChannelEntry() {
		return channelEntry;
	}
}
