/*
 * RSA-encrypts a password with RSAConfig's password public key and prefixes the result with the
 * fixed marker "!!0001". Encryption errors are logged, not thrown.
 */
package com.fentenix.interfaces.Cryptor;

import com.fentenix.utils.RSAHelper;
import com.fentenix.utils.Logger;

/**
 * 密码加密工具
 *
 */
public class AesKeyCryptor {

    public static String encodePwd(String pwd) {

        String code_rsa = "!!0001";

        String publicKey = RSAConfig.instance().getPublicKey_pwd();
        try {
            pwd = RSAHelper.encryptByPublicKey(pwd, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(e.toString());
        }
        return code_rsa + pwd;
    }
}
