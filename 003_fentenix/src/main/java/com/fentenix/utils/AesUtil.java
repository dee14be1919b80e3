/*
 * Generates one random key per process and encrypts or decrypts byte arrays with AES in ECB mode
 * and PKCS5 padding. getKey is synchronized, so all threads see the same key. encrypt and decrypt
 * take the key as bytes and make a new Cipher on each call.
 */
package com.fentenix.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密. 密钥在进程内生成一次, 请求和它的应答用同一个密钥
 */
public class AesUtil {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * Created on the first getKey call and kept for the life of the process.
	 */
	private static String key;

	/** 16 个字符的密钥 */
	public static synchronized String getKey() {
		if (key == null) {
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			// Sixteen letters or digits become 16 bytes in ASCII or UTF-8, which is an AES-128 key
			// size.
			for (int i = 0; i < 16; i++) {
				sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
			}
			key = sb.toString();
		}
		return key;
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// The key must be 16, 24 or 32 bytes; any other length makes init throw
		// InvalidKeyException.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		// Throws if the data is not a whole number of 16-byte blocks or the padding is bad, for
		// example when a different key was used.
		return cipher.doFinal(data);
	}
}
