/*
 * Integer result codes handed to a result callback, grouped as SDK lifecycle codes, payment status
 * codes and a code for network request success.
 */
package com.garrovio.freesdk.callback;

/**
 * Abstract and holding only constants, so it cannot be instantiated directly.
 */
public abstract class FreeCallbackCode {

    /**
     * ERROR is 0, the default value of an unset int.
     */
    public static final int ERROR = 0;
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAILURE = 2;
    public static final int LOGIN_SUCCESS = 3;
    public static final int LOGIN_FAILURE = 4;
    /**
     * 弹出网页支付窗口已完成
     */
    public static final int WEB_PAY = 5;
    /**
     * 调支付验证接口完成
     */
    public static final int RQF_PAY = 6;
    public static final int LOGOUT_SUCCESS = 7;
    public static final int LOGOUT_FAILURE = 8;
    /**
     * No code uses 10; the next one is 11.
     */
    public static final int SWITCH_SUCCESS = 9;
    /**
     * 登录框窗口关闭
     */
    public static final int LOGIN_CANCEL = 11;
    /**
     * 绑定成功
     */
    public static final int BOUND_PHONE =12;
    /**
     * 绑定失败
     */
    public static final int BOUND_PHONE_FAILD =13;

    /**
     * 支付,成功
     */
    public static final int PAY_SUCCESS = 9000;
    /**
     * 支付,处理中
     */
    public static final int PAY_PROGRESS = 8000;
    /**
     * 支付,失败
     */
    public static final int PAY_FAIL = 4000;
    /**
     * 支付,取消
     */
    public static final int PAY_CANCEL = 6001;
    /**
     * 支付,网络连接出错
     */
    public static final int NET_ERROR = 6002;

    /**
     * 网络回调,请求成功
     */
    public static final int SUCCESS = 20;

}
