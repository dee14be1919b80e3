/*
 * Implements Cryptor with hybrid encryption. encrypt puts the plaintext's digest and '#' in front
 * of the plaintext, AES-encrypts that with a key from AesUtil.getKey, and Base64-encodes the
 * ciphertext. It also RSA-encrypts the AES key with the abs public key, and returns both under
 * AES_DATA and RSA_DATA. decrypt reverses only the AES step.
 */
package com.fentenix.interfaces.Cryptor;

import android.util.Base64;

import com.fentenix.utils.RSAHelper;
import com.fentenix.utils.AesUtil;
import com.fentenix.utils.SdkConfig;
import com.fentenix.utils.DigestUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * AES加密数据，RSA加密AES密钥
 */
public class ABSCryptor implements Cryptor {

    public static final String AES_DATA = "AES_DATA";

    public static final String RSA_DATA = "RSA_DATA";

    public static final String DEFAULT_CHAR_SET = "UTF-8";

    public static final char SPLIT = '#';

    /**
     * 防篡改,在明文前加入摘要以及‘#’分隔符
     */
    @Override
    public Map<String, Object> encrypt(String content) {
        try {
            String enContent = DigestUtil.digest(content) + SPLIT + content;
            String aes_key = AesUtil.getKey();
            byte[] enBytes = AesUtil.encrypt(enContent.getBytes(), aes_key.getBytes());
            String base64_aes_data = Base64.encodeToString(enBytes, Base64.NO_WRAP);
            String rsa_key = RSAHelper.encryptByPublicKey(aes_key, RSAConfig.instance().getPublicKey_abs());

            Map<String, Object> map = new HashMap<String, Object>();
            // In debug builds AES_DATA carries the digest-prefixed plaintext rather than the
            // Base64 ciphertext, while RSA_DATA is still encrypted.
            if (SdkConfig.debug)
                map.put(AES_DATA, enContent);// 测试使用，方便抓包
            else
                map.put(AES_DATA, base64_aes_data);
            map.put(RSA_DATA, rsa_key);
            return map;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is only printed, so callers receive null and must check for it.
        return null;
    }

    @Override
    public String decrypt(String enContent) {
        // Decryption depends on AesUtil.getKey yielding the key the data was encrypted with, and
        // the input must be NO_WRAP Base64.
        byte[] aes_key = AesUtil.getKey().getBytes();
        byte[] data = Base64.decode(enContent, Base64.NO_WRAP);
        try {
            return new String(AesUtil.decrypt(data, aes_key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
