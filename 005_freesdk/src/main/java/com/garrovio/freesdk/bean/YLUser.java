/*
 * Holds the signed-in user's account, password, bound phone, token and token expiry in one
 * instance, created on first use and shared through getInstance.
 */
package com.garrovio.freesdk.bean;

/**
 * 当前登录的用户
 */
public class YLUser {
    private static YLUser instance;

    private String account;
    private String password;
    /**
     * 绑定的手机号，"0"表示未绑定
     */
    private String phone;
    private String token;
    private String token_expire;

    /**
     * synchronized, so that concurrent first calls still create just one instance; nothing in the
     * class replaces it afterwards.
     */
    public static synchronized YLUser getInstance() {
        if (instance == null) {
            instance = new YLUser();
        }
        return instance;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setToken_expire(String token_expire) {
        this.token_expire = token_expire;
    }
}
