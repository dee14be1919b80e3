/*
 * Static entry point for a pay and login SDK: init checks its arguments, saves the screen mode in
 * shared preferences, caches appId, clientId and clientSecret both in its own static fields and in
 * AppContextProvider, then builds statistics data and sends an init event. startLogin and startPay
 * both go through a private launcher that stores a login callback in SDKMain and starts an account
 * activity, loaded by class name, with the cached credentials as extras. startPay runs that login
 * first; on success it wraps the returned token into a JSON login name and hands it to SDKMain to
 * continue the payment. init has to run before either entry point, because they read the static
 * fields it sets, which otherwise stay empty strings.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.statistics.core.SessionCleaner;
import com.fentenix.statistics.model.ClientInfo;
import com.fentenix.statistics.model.DeviceInfo;
import com.fentenix.statistics.model.PackageStatInfo;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.callback.ILoginResultCallback;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.utils.MemoryChecker;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*** 对外提供接口 
 * 1  :   init   初始化IAppPay
 * 2  :   startLogin   启动登陆入口
 * 3  :   startPay     启动支付入口
 */
public class FenteNix {
	/**
	 * 应用支持平行显示
	 */
	public static final int LANDSCAPE = 0;
	/**
	 * 应用支持垂直显示
	 */
	public static final int PORTRAIT = 1;

	/**
	 * Accepted by init alongside 0 and 1 and stored unchanged under mark_landscape; no other value
	 * passes the screenType check.
	 */
	public static final int SENSOR_LANDSCAPE = 6;

	// 客户端支付状态
	/**
	 * 支付成功
	 */
	public static final int PAY_SUCCESS = 0;
	/**
	 * 支付取消
	 */
	public static final int PAY_CANCEL = 2;
	/**
	 * 支付失败
	 */
	public static final int PAY_ERROR = 3;
	/**
	 * 支付中
	 */
	public static final int PAY_ING = 4;
	/**
	 * 默认失败
	 */

	public static final int PAY_FAIL_DEFAULT = 999;
	/**
	 * Time in milliseconds of the last pay call that isCanLoading accepted; it starts at 0, so the
	 * first call is far outside the 500 ms window and passes.
	 */
	private static long lastPayClickTime;

	/**
	 * Returns a fixed prompt instead of the value when MemoryChecker reports an empty value or
	 * "999".
	 */
	public static String getAcid() {
		String str = MemoryChecker.getAcid();
		if (TextUtils.isEmpty(str) || str.equals("999"))
			return "您还没有打标";
		else
			return str;
	}

	/**
	 * These three fields start empty and are written only by init; the login launcher and
	 * buildLoginInfo read them, so their values follow the most recent init call.
	 */
	private static String appId = "";
	/**
	 * clientID 授权ID
	 */
	private static String clientId = "";
	/**
	 * clientSecret 应用登录密钥
	 */
	private static String clientSecret = "";

	/**
	 * FenteNix 初始化操作
	 * 
	 * @param activity
	 *            应用主页面Activity对象
	 * @param screenType
	 *            应用是否支持横竖屏显示 {@link #LANDSCAPE} {@link #PORTRAIT}
	 *            {@link #SENSOR_LANDSCAPE}
	 * @param appId
	 *            对应平台的appid信息
	 * @param clientId
	 *            登录clientID
	 * @param clientSecret
	 *            登录客户端密钥
	 */
	public static void init(Activity activity, int screenType, String appId,
			String clientId, String clientSecret) {
		// checkClient is true here, so empty clientId or clientSecret makes init stop with a
		// toast.
		init(activity, screenType, appId, clientId, clientSecret, true);
	}

	/**
	 * FenteNix 初始化操作（不带登录 clientID/clientSecret, 供只用支付的接入方）
	 * 
	 * @param activity
	 *            应用主页面Activity对象
	 * @param screenType
	 *            应用是否支持横竖屏显示 {@link #LANDSCAPE} {@link #PORTRAIT}
	 *            {@link #SENSOR_LANDSCAPE}
	 * @param appId
	 *            对应平台的appid信息
	 */
	public static void init(Activity activity, int screenType, String appId) {
		// Passes empty credentials with checkClient false, which skips their checks but still
		// overwrites any credentials stored by an earlier init.
		init(activity, screenType, appId, "", "", false);
	}

	/**
	 * Every check below returns before any state is written, so a rejected call leaves earlier
	 * configuration intact; only a null activity is reported by log instead of toast.
	 */
	private static void init(Activity activity, int screenType, String appId,
			String clientId, String clientSecret, boolean checkClient) {
		Logger.info("开始调用应用init接口!!");
		if (activity == null) {
			Logger.error("Activity is null ");
			return;
		}
		if (screenType != LANDSCAPE && screenType != PORTRAIT
				&& screenType != SENSOR_LANDSCAPE) {
			Toast.makeText(activity, "param screenType is 0 、 1 、6", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(appId)) {
			Toast.makeText(activity, "appId不能为空  ", Toast.LENGTH_LONG).show();
			return;
		}
		if (checkClient && TextUtils.isEmpty(clientId)) {
			Toast.makeText(activity, "clientID不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (checkClient && TextUtils.isEmpty(clientSecret)) {
			Toast.makeText(activity, "clientSecret不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// 保存横竖屏的值
		try {
			// commit writes synchronously; if it throws, the error is logged and init still
			// carries on with the rest of the setup.
			SharedPreferences sharedPrefences = activity.getSharedPreferences(
					"fentenix_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefences.edit();
			editor.putInt("mark_landscape", screenType);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("screenType saved to sharedPrefences failed。"
					+ e.toString());
		}
		// Keeps the application context rather than the activity, so the stored context is not
		// tied to that activity's lifetime.
		AppContextProvider.getInstance().setContext(activity.getApplicationContext());
		FenteNix.appId = appId;
		// 缓存应用的appId
		AppContextProvider.getInstance().appId = appId;
		// 缓存应用信息
		AppContextProvider.getInstance().clientId = clientId;
		AppContextProvider.getInstance().clientSecret = clientSecret;
		FenteNix.clientId = clientId;
		FenteNix.clientSecret = clientSecret;
		ClientInfo clientInfo = new ClientInfo(ABSHeader.Version,
				ABSHeader.Version_SDK, MemoryChecker.getDeviceId(activity), appId,
				"gameinit", ABSHeader.PlatID);
		PackageManager packageManager = activity.getPackageManager();
		PackageStatInfo packageStatInfo = null;
		// If the package lookup throws NameNotFoundException, packageStatInfo stays null and is
		// passed to SessionCleaner as null.
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					activity.getPackageName(), 0);
			PackageInfo packageInfo = packageManager.getPackageInfo(
					activity.getPackageName(), 0);
			// firstInstallTime 仅在 API 9 及以上可用
			String firstInstallTime = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? String
					.valueOf(packageInfo.firstInstallTime) : "";
			packageStatInfo = new PackageStatInfo(applicationInfo.name,
					applicationInfo.packageName,
					String.valueOf(packageInfo.versionCode), firstInstallTime, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.error("statistics package name not found");
		}
		// 初始化统计参数
		SessionCleaner.init(activity, clientInfo, packageStatInfo,
				new DeviceInfo("N/A", "N/A", "N/A", "N/A", "N/A", "N/A"),
				"http://collector.example:9001/");
		// Tracking is started after SessionCleaner.init so the init event has its statistics
		// parameters; clean runs last, after the event is queued.
		EventTracker.start();
		// 发送激活包
		EventTracker.onEvent("init", null);
		SessionCleaner.clean();
	}

	/**
	 * 初始化登录操作，传入activity对象和登录结果异步回调实例
	 * 
	 * @param activity
	 *            应用主页面Activity对象
	 * @param privateKeySign
	 *            登录签名
	 * @param mLoginResultCallback
	 *            登录结果回调
	 */
	public static void startLogin(Activity activity, String privateKeySign ,
			ILoginResultCallback mLoginResultCallback) {
		// Public login passes true for isDirectLogin, while startPay passes false, which lets the
		// account activity tell the two flows apart.
		startSamsungLogin(activity, privateKeySign, mLoginResultCallback, true);
	}

	/**
	 * 传入activity，登录后返回登录结果的异步回调实例
	 * 
	 * @param activity
	 *            应用主页面Activity实例
	 * @param mLoginResultCallback
	 *            登录结果回调
	 * @param isDirectLogin
	 *            是否直接登录
	 */
	private static void startSamsungLogin(final Activity activity,
			String privateKeySign,
			ILoginResultCallback mLoginResultCallback, boolean isDirectLogin) {
		// The secret is logged only as a mask, or empty when unset.
		Logger.debug("商户传入 clientID ： " + clientId);
		Logger.debug("商户传入 clientSecret ： "
				+ (TextUtils.isEmpty(clientSecret) ? "" : "******"));
		if (activity == null) {
			Logger.info("samsungAccess:activity=" + activity);
			return;
		}
		// The callback is kept in a static SDKMain field before the activity starts, so a newer
		// login call replaces the callback of any pending one.
		SDKMain.mLoginResultCallback = mLoginResultCallback;
		try {
			// A missing class and an unregistered activity give the same toast and log message,
			// and the callback stays stored.
			Class<?> cls = Class
					.forName("com.fentenix.sdk.main.SamsungAccountActivity");
			Intent intent = new Intent(activity, cls);
			intent.putExtra("CLIENT_ID", clientId);
			intent.putExtra("CLIENT_SECRET", clientSecret);
			intent.putExtra("IS_DIRECT_LOGIN", isDirectLogin);
			intent.putExtra("PRIVATE_KEY_SIGN", privateKeySign);
			intent.putExtra("APPID" , appId);
			activity.startActivity(intent);
		} catch (ClassNotFoundException cfne) {
			Toast.makeText(activity, "你没有注册SamsungAccountActivity",
					Toast.LENGTH_SHORT).show();
			Logger.debug("你没有注册SamsungAccountActivity");
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(activity, "你没有注册SamsungAccountActivity",
					Toast.LENGTH_SHORT).show();
			Logger.debug("你没有注册SamsungAccountActivity");
		}
	}

	/**
	 * 支付操作
	 * 
	 * @param activity
	 *            应用主页面Activity实例
	 * @param paramUrl
	 *            支付信息
	 * @param payCallBack
	 *            支付结果回调
	 */
	public static void startPay(final Activity activity, String paramUrl,
			IPayResultCallback payCallBack) {
		// Checks run in order: null activity only logs, a null callback shows a toast, and an
		// empty paramUrl is reported through the callback as PAY_ERROR.
		if (activity == null) {
			Logger.error("Activity is null ");
			return;
		}
		if (payCallBack == null) {
			Toast.makeText(activity, "startPay -- IPayResultCallback is null ",
					Toast.LENGTH_SHORT).show();
			Logger.debug("startPay 回调地址不能为空");
			return;
		}
		if (TextUtils.isEmpty(paramUrl)) {
			Logger.debug("startPay paramUrl 参数不能为空");
			payCallBack.onPayResult(PAY_ERROR, "", "startPay paramUrl 参数不能为空",
					null);
			return;
		}
		Logger.debug("CpOrder :" + paramUrl);
		// 判断是否连续点击，防止重复提交
		if (!isCanLoading()) {
			payCallBack.onPayResult(PAY_ERROR, "", "请勿重复提交", null);
			return;
		}
		// SDKMain receives the order string and the pay callback, and the paying flag is set, all
		// before login starts, so the login callback below can hand over straight to payment.
		SDKMain.getInstance().init(activity, appId, paramUrl);
		SDKMain.getInstance().mPayResultCallback = payCallBack;
		AppContextProvider.getInstance().setPaying(true);
		try {
			// 先登录获取token，再进入支付
			Logger.info("开始提交");
			// Empty private key sign and isDirectLogin false mark this as the login step of a
			// payment.
			startSamsungLogin(activity, "", new ILoginResultCallback() {
				@Override
				public void onSuccess(Map<String, String> resultMap) {
					// On success the token is packed with the credentials into a JSON string used
					// as login name; the tracker then opens a new session and records
					// call_startpay.
					AccountBean bean = new AccountBean();
					String loginName = buildLoginInfo(resultMap);
					bean.setLoginName(loginName);
					SDKMain.getInstance().onPreCallPayHub(bean);
					EventTracker.newSession();
					EventTracker.onEvent("call_startpay", null);
				}

				@Override
				public void onFaild(String errorCode, String errorMessage) {
					Logger.debug("-----获取token失败-------" + "errorCode:" + errorCode
							+ ",errorMessage:" + errorMessage);
					payCallBack.onPayResult(FenteNix.PAY_ERROR, "",
							"获取token失败，" + "errorCode:" + errorCode
									+ ",errorMessage:" + errorMessage, null);
				}

				@Override
				public void onCanceled() {
					// Closing the account screen ends the payment as PAY_CANCEL.
					payCallBack.onPayResult(FenteNix.PAY_CANCEL, "", "登录账号界面已经取消", null);
				}

			}, false);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logger.info("开始支付异常：参数异常");
			// Reports PAY_FAIL_DEFAULT through the stored pay callback and then clears it from
			// SDKMain.
			SDKMain.getInstance().mPayResultCallback.onPayResult(
					PAY_FAIL_DEFAULT, "", "系统异常", null);
			SDKMain.getInstance().mPayResultCallback = null;
		}
	}
	

	/**
	 * 判断是否可以继续提交，500毫秒内的重复调用返回false
	 */
	public static boolean isCanLoading() {
		// Example: last accepted call at 10000, call at 10400 gives 400, not over 500, so false
		// and the timestamp is kept; a call at 10600 gives 600 and passes. Rejected calls never
		// move the window, and abs also rejects calls whose clock reads up to 500 ms earlier.
		try {
			long time = System.currentTimeMillis();
			long timeD = time - lastPayClickTime;
			if (Math.abs(timeD) <= 500) {
				return false;
			}
			lastPayClickTime = time;
			return true;
		} catch (Exception e) {
			return true;
		}
	}
	
	
	/**
	 * Builds {"cid", "ckey", "token"} from the cached credentials and the tokenMsg entry; on
	 * JSONException the keys added so far are still returned.
	 */
	private static String buildLoginInfo(Map<String, String> resultMap) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cid", clientId);
			jsonObj.put("ckey", clientSecret);
			jsonObj.put("token", resultMap.get("tokenMsg"));
		} catch (JSONException e) {
			Logger.debug("传入accessToken参数时json转换失败");
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
