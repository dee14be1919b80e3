package com.fentenix.interfaces;

/**
 * 账号插件
 */
public interface AccountSDKInterface {
}
