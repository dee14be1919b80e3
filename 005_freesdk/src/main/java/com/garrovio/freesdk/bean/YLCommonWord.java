/*
 * Chinese user-facing messages for network, login, registration, binding, payment and
 * initialization results, held as static strings. WX_PAY_OK, WX_PAY_PACKAGE_NAME and
 * SERVER_BROAD_ACTION are not final, so any code can reassign them and every reader then sees the
 * new value. SERVER_BROAD_ACTION has no initializer and is null until something assigns it.
 */
package com.garrovio.freesdk.bean;

public class YLCommonWord {
	/**
	 * 判断微信支付是否成功
	 */
	public static boolean WX_PAY_OK = true;

	/**
	 * 微信包名
	 */
	public static String WX_PAY_PACKAGE_NAME = "com.yileweb.sdkChatAY";
	
	/**
	 * 网络异常
	 */
	public final static String UNKNOWN_HOST = "您的网络异常，请检查网络";
	
	/**
	 * 下载失败
	 */
	public final static String DOWNLOAD_FAILED = "下载失败，请稍后重试";
	/**
	 * 连接超时
	 */
	public final static String CONNECT_TIMEOUT = "链接超时，请稍候重试";
	
	/**
	 * 令牌验证失败
	 */
	public final static String TOKEN_ERROR = "令牌验证失败，请重新登录";
	
	/**
	 * 获取验证码
	 */
	public final static String GET_AUTHCODE = "1";
	
	/**
	 * 重新获取验证码
	 */
	public final static String REGET_AUTHCODE = "正在重新获取验证码";
	
	
	/**
	 * Failure texts for a transaction and for binding an account that is not valid.
	 */
	public final static String WEEX_PAY_FAILED = "交易失败，请稍候重试";
	public final static String BIND_INCALID_ACCOUNT = "需要绑定的账号无效";
	
	/**
	 * Input validation prompts; the first two state a minimum of six digits or letters in their
	 * text.
	 */
	public final static String ACCOUNT_ERROR = "用户名不得少于6位数字或字母";
	public final static String PASSWORD_ERROR = "密码不能少于6位数字或字母";
	public final static String AUTHCODE_ERROR = "请输入正确的验证码";
	public final static String PHONE_ERROR = "请输入正确的手机号";
	
	/**
	 * Progress texts shown while a request is running.
	 */
	public final static String LOGIN_LOAD = "正在登录,请稍候...";
	public final static String REGISTER_LOAD = "正在注册,请稍候...";
	public final static String BIND_LOAD = "正在绑定,请稍候...";
	public final static String PWDBACK_LOAD = "正在找回密码,请稍候...";
	
	public final static String INIT_FAILURE = "初始化失败";
	public final static String INIT_SUCCESS = "初始化成功";
	
	public final static String NET_ERROR = "网络异常";
	
	/**
	 * Payment outcome texts, named like the PAY_* result codes in FreeCallbackCode.
	 */
	public final static String PAY_FAIL = "支付失败";
	public final static String PAY_SUCCESS = "支付完成";
	public final static String PAY_PROGRESS ="支付处理中";
	public final static String PAY_CANCEL = "支付取消";
	
	/**
	 * Texts for binding results, logout and a configuration check.
	 */
	public final static String BOUND_PHONE = "绑定成功";
	public final static String BOUND_PHONE_FAILD ="绑定失败";
	public final static String LOGOUT_SUCCESS = "退出成功";
	public final static String CONFIGER_ERROR = "请检查配置参数是否正确";
	
	/**
	 * 开关广播
	 */
	public static String SERVER_BROAD_ACTION;
	
	
}
