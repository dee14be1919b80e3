/*
 * Public entry point of the SDK. init checks the orientation and app id and saves the orientation
 * in preferences. It then stores the application context and app id in SdkContext, which
 * AliPayHandler and BegSessionListener read, and starts EventTracker. startPay checks its
 * arguments and drops calls that come within 500 ms of the last accepted one. It then opens an
 * event session and hands the activity, parameter string and callback to
 * SdkMainBegsession.onPreCallPayHub.
 */
package com.fentenix.sdk.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.SdkContext;
import com.fentenix.log.Logger;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.acid.AcidHelper;

/**
 * <p>
 * FenteNix 对外接口类
 * </p>
 * 使用方式： 1.init 初始化SDK
 * <p>
 * 2.startPay 开始调用
 * </p>
 * 
 */
public class FenteNix {

	public final static int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	public final static int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public final static int SENSOR_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;//6 兼容平行反向屏幕

	public final static int PAY_SUCCESS = 0;
	public final static int PAY_CANCEL = 2;
	public final static int PAY_ERROR = 3;
	// 防重复提交上次点击时间
	private static long lastPayTime = 0;
	
	/**
	 * 获取acid
	 * @return
	 */
	public static String getAcid(){
		String acid = AcidHelper.getAcid();
		// An acid of "999" is treated like an empty one and replaced by a readable notice saying
		// no tag has been set.
		if(TextUtils.isEmpty(acid) || acid.equals("999")){
			acid = "您还没有打标";
		}

		return acid;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void init(Activity activity, int screenType, String apid) {
		Logger.debug("FenteNix", "开始调用应用init接口!!");

		// A null activity is only logged, with no toast, because showing a toast needs the
		// activity.
		if (null == activity) {
			Logger.error("FenteNix", "Activity is null ");
			return;
		}
		// Only these three orientation values are accepted. The chosen one is saved as
		// mark_landscape in fentenix_config.
		if (!(screenType == LANDSCAPE || screenType == PORTRAIT
				|| screenType == SENSOR_LANDSCAPE)) {
			Toast.makeText(activity,
					"param screenType is 0 、 1 、6", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (TextUtils.isEmpty(apid)) {
			Toast.makeText(activity, "appId不能为空  ", Toast.LENGTH_LONG)
					.show();
			return;
		}
		
		try {
			SharedPreferences sp = activity.getSharedPreferences("fentenix_config", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// commit writes synchronously. A failure here is only logged and init goes on, so
			// SdkContext and tracking are still set up.
			editor.putInt("mark_landscape", screenType).commit();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("FenteNix",
					"screenType saved to sharedPrefences failed。" + e.toString());
		}
		
		SdkContext.getInstance().setContext(activity.getApplicationContext());
		SdkContext.getInstance().appId = apid;

		// EventTracker receives the raw AcidHelper value, not the placeholder text that getAcid
		// substitutes.
		EventTracker.init(activity, ABSHeader.Version, ABSHeader.Version_SDK,AcidHelper.getAcid(), apid, "gameinit", ABSHeader.PlatID);
		EventTracker.loadConfig();
		EventTracker.onEvent("init");
		EventTracker.flush();
	}
	
	/**
	 * 支付操作接口方法
	 * 
	 * @param activity
	 *            上下文
	 * @param paramUrl
	 *            交易参数
	 * @param callBack
	 *            回调接口函数
	 */
	public static void startPay(Activity activity, String paramUrl,
			IPayResultCallback callBack) {

		if (null == activity) {
			Logger.error("FenteNix", "Activity is null ");
			return;
		}

		// A missing callback gets only a toast, since there is nothing to report to. An empty
		// paramUrl is reported through the callback as PAY_ERROR.
		if (callBack == null) {
			Logger.error("FenteNix", "startPay 回调地址不能为空");
			Toast.makeText(activity, "startPay -- IPayResultCallback is null ",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(paramUrl)) {
			Logger.error("FenteNix", "startPay paramUrl 参数不能为空");
			callBack.onPayResult(PAY_ERROR, "",
					"startPay paramUrl 参数不能为空");
			return;
		}

		Logger.debug("FenteNix", "支付参数CpOrder :" + paramUrl);
		
		// The argument checks run before throttling, so rejected calls do not move lastPayTime. A
		// throttled call returns without any callback.
		if(!isCanLoading()){//防重复提交
			Logger.error("FenteNix", "请勿重复提交");
			return;
		}
		Logger.debug("FenteNix", "开始提交");
		EventTracker.beginSession();
		EventTracker.onEvent("call_startpay");
		
		SdkMainBegsession.getInstance().onPreCallPayHub(activity, paramUrl, callBack);
	}
	
	/**
	 * 操作不能太频繁
	 * @return
	 */ 
	public static boolean isCanLoading() {
		try {
			long curTime = System.currentTimeMillis();
			// Math.abs makes a clock set backwards still count as elapsed time. For example, after
			// a call accepted at 1000 ms, a call at 1400 gives 400, is refused and leaves
			// lastPayTime at 1000. A call at 1600 gives 600, is accepted and stores 1600.
			long timeLen = Math.abs(curTime - lastPayTime);
			if (timeLen <= 500) {
				return false;
			}
			lastPayTime = curTime;
			return true;
		} catch (Exception e) {
			return true;
		}
	}
}
