/*
 * Chooses the RSA public keys and key number used for request encryption. A key and number saved
 * by the server in the private preferences file `PUBLIC_KEY_FILE` take precedence over the
 * built-in values. `saved` reads that file through the context in `AppContextProvider`; if no
 * context has been set, it returns null and the built-in values are used. The number falls back
 * together with the key, so the two always refer to the same key.
 */
package com.fentenix.interfaces.Cryptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;

/**
 * RSA 公钥配置. 服务端下发的新公钥及其编号保存在 PUBLIC_KEY_FILE 中, 优先于内置公钥
 */
public class RSAConfig {

	/** 公钥的保存键, 也是应答 SecretKey 中公钥的字段名 */
	public static final String PUBLIC_KEY_abs = "PUBLIC_KEY_abs";
	/** 公钥编号的保存键, 也是应答 SecretKey 中编号的字段名 */
	public static final String PUBLIC_KEY_NUM = "PUBLIC_KEY_NUM";
	/**
	 * Name of the private `SharedPreferences` file that holds the key and number saved by the
	 * server.
	 */
	public static final String PUBLIC_KEY_FILE = "fentenix_rsa_key";

	/** 协议版本, encryptkey 的前 2 位 */
	private static final String PROTOCOL_VER = "01";
	/** 内置公钥的编号 */
	private static final String DEFAULT_KEY_NUM = "1";
	/** 内置的报文公钥 */
	private static final String DEFAULT_PUBLIC_KEY_abs = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCt+NOR8mw/73MWvj5NL67mIc8F2QiQQtcNe/Nh6rkFGnAYANbWGsolvqcNkh7WzrEUcA1qgw6WgMEFuSYjwPJypxJhnxPSTOyGvjNxXCcLYTHhcl09fqzarL80hJxMxEOxctoa/KU1KYBVOu6liPbsWaJS8BTGnW0laUiGlSIjLQIDAQAB";
	/** 内置的支付密码公钥 */
	private static final String DEFAULT_PUBLIC_KEY_pwd = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9ILkTsUiGezP58IK3AeSTP4tufAa/Y9dzRhg/wYFYDVq9CWp0qVrYBZeetUzClrWpx+d9MHIq21pa96G809WjflrpFcDmz3Y4mDTfYDrqO53CG0m/Eiter2N7UZHg0Kx5hBOxAX6l5txlkTmQPJL1IgWybtoMjtmH77QwPexBcQIDAQAB";

	private static RSAConfig instance = new RSAConfig();

	private RSAConfig() {
	}

	public static RSAConfig instance() {
		return instance;
	}

	/**
	 * Returns null when `AppContextProvider` has no context yet or the key is absent; both cases
	 * lead callers to the built-in defaults.
	 */
	private String saved(String key) {
		Context context = AppContextProvider.getInstance().getContext();
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(PUBLIC_KEY_FILE, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	public String getPublicKey_abs() {
		String key = saved(PUBLIC_KEY_abs);
		// A missing or empty saved key falls back to the built-in message key.
		return TextUtils.isEmpty(key) ? DEFAULT_PUBLIC_KEY_abs : key;
	}

	public String getPublicKey_pwd() {
		// The payment-password key is never read from preferences; it is always the built-in one.
		return DEFAULT_PUBLIC_KEY_pwd;
	}

	/** 收到新公钥后重发请求的次数 */
	public int getRepeatTimes() {
		return 1;
	}

	public String getProtocolVer() {
		return PROTOCOL_VER;
	}

	/** 当前公钥编号, 左补 0 到 length 位 */
	public String getPublicKeyNum(int length) {
		String num = saved(PUBLIC_KEY_NUM);
		// The number also falls back when no key is saved, so a saved number is never paired with
		// the built-in key.
		if (TextUtils.isEmpty(num) || TextUtils.isEmpty(saved(PUBLIC_KEY_abs))) {
			num = DEFAULT_KEY_NUM;
		}
		// Pads on the left only: with length 4, a saved "3" becomes "0003", and a number longer
		// than length is returned unchanged.
		StringBuilder sb = new StringBuilder(num);
		while (sb.length() < length) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
