/*
 * Wraps RSA encryption, signing and verification over Base64 keys and Base64 results. publicKey
 * and privateKey decode X.509 and PKCS#8 bytes for the three public methods. signForPKCS1 and
 * verify both use SHA256withRSA, so a signature made with a private key verifies only with its
 * matching public key. Signing and verifying report failure as null and false, while encryption
 * throws.
 */
package com.fentenix.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密、签名与验签. 密钥为 Base64 的 X.509 公钥 / PKCS#8 私钥
 */
public class RSAHelper {

	private static final String SIGN_ALGORITHM = "SHA256withRSA";

	private static PublicKey publicKey(String b64Key) throws Exception {
		byte[] keyBytes = Base64.decode(b64Key, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
	}

	private static PrivateKey privateKey(String b64Key) throws Exception {
		byte[] keyBytes = Base64.decode(b64Key, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
	}

	/** 公钥加密（PKCS#1 填充）, 返回 Base64 */
	public static String encryptByPublicKey(String content, String b64Key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey(b64Key));
		// PKCS#1 v1.5 padding limits the plaintext to the key size minus 11 bytes, for example 245
		// UTF-8 bytes with a 2048-bit key. Longer content throws.
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** 私钥签名（PKCS#1）, 返回 Base64; 失败返回 null */
	public static String signForPKCS1(String content, String b64PrivKey) {
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(privateKey(b64PrivKey));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 公钥验签 */
	public static boolean verify(String content, String b64PubKey, String b64Sign) {
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(publicKey(b64PubKey));
			signature.update(content.getBytes("UTF-8"));
			// A malformed signature string or key ends in the catch and gives false rather than an
			// exception.
			return signature.verify(Base64.decode(b64Sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
