/*
 * Holds process-wide SDK state in one eagerly created singleton: the application `Context`, app
 * credentials, login token, pay callback, payment flag, virtual-currency flag and ad visibility.
 * Callers set values as a session progresses and read them from anywhere through `getInstance`.
 * `RSAConfig` reads the context from here to open its preferences, so it works only after
 * `setContext` has been called.
 */
package com.fentenix;

import android.content.Context;

import com.fentenix.interfaces.callback.IPayResultCallback;

/**
 * SDK 运行时的全局上下文: 应用 Context、应用信息、登录 token 和本次支付的状态
 */
public class AppContextProvider {

	/**
	 * Created when the class loads, so `getInstance` never returns null and needs no locking.
	 */
	private static AppContextProvider instance = new AppContextProvider();

	public String appId = "";
	public String clientId = "";
	public String clientSecret = "";

	private Context context;
	private String token = "";
	private boolean paying;
	private IPayResultCallback payResultCallback;
	private int vcFlag;
	/**
	 * Starts as true, so ads are visible until `setAdVisible(false)` is called.
	 */
	private boolean adVisible = true;

	private AppContextProvider() {
	}

	public static AppContextProvider getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		// Keeps only the application context, so the singleton does not hold on to an `Activity`;
		// passing null clears it.
		this.context = context == null ? null : context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setPayResultCallback(IPayResultCallback callback) {
		this.payResultCallback = callback;
	}

	/** BegSession 的 VCFlag: 1 为启用虚拟币 */
	public void setVcFlag(int vcFlag) {
		this.vcFlag = vcFlag;
	}

	public boolean isVirtualCurrencyEnabled() {
		// Only the value 1 enables virtual currency; 0 (the default) or any other value disables
		// it.
		return vcFlag == 1;
	}

	public void setAdVisible(boolean visible) {
		this.adVisible = visible;
	}

	public boolean isAdVisible() {
		return adVisible;
	}
}
