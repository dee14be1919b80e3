/*
 * Answers questions about the device and the SDK's runtime state. It covers the channel mark read
 * from the installed package, network and storage availability, keyboard type, the saved screen
 * orientation, and basic device identifiers. Checks that take no Context use AppContextProvider's
 * context and fall back to NO_ACID, false or true when that context is null. Only the channel mark
 * is cached, in a static field, after the first lookup that has a context.
 */
package com.fentenix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.jar.JarConfigReader;

import java.io.File;

/**
 * 设备与运行环境的检查: 渠道标记、网络、存储、键盘、屏幕方向和设备信息
 */
public class MemoryChecker {

	/** 没有渠道标记时的值 */
	public static final String NO_ACID = "999";

	/**
	 * Stays null while no context exists, so a later getAcid call tries the lookup again.
	 */
	private static String acid;

	/** 应用包里 META-INF 中的渠道标记; 没有时为 "999" */
	public static synchronized String getAcid() {
		if (acid == null) {
			Context context = AppContextProvider.getInstance().getContext();
			if (context == null) {
				return NO_ACID;
			}
			String value = "";
			try {
				// Reads the installed package file at sourceDir. A failure leaves value empty,
				// which is then cached as NO_ACID.
				value = JarConfigReader.readConfig(new File(context.getApplicationInfo().sourceDir));
			} catch (Exception e) {
				Logger.debug("acid not found: " + e.getMessage());
			}
			acid = TextUtils.isEmpty(value) ? NO_ACID : value;
		}
		return acid;
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Counts only a connected network; one that is still connecting is reported as
		// unavailable.
		return info != null && info.isConnected();
	}

	/** 外部存储已挂载并且应用有写权限 */
	public static boolean canUseSdCard() {
		Context context = AppContextProvider.getInstance().getContext();
		return context != null
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED;
	}

	/** 输入方式: 1 为软键盘（没有实体键盘）, 0 为实体键盘 */
	public static int getKeyboardMode(Context context) {
		// KEYBOARD_NOKEYS means there is no hardware keyboard, which gives 1. Any hardware
		// keyboard type gives 0.
		return context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS ? 1 : 0;
	}

	/** 同 getKeyboardMode: 0 时输入框不主动获取焦点 */
	public static int check(Context context) {
		return getKeyboardMode(context);
	}

	/** init 保存的屏幕方向 mark_landscape, 未保存时为竖屏 1 */
	public static int getOrientation(Context context) {
		// Reads the same fentenix_config file that TerminalIdHelper uses. The init test shows a
		// sensor-landscape init storing 6 under this key.
		SharedPreferences sp = context.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE);
		return sp.getInt("mark_landscape", 1);
	}

	/** SDK 的运行状态已丢失（如进程被系统回收后页面被恢复）, 页面不能继续 */
	public static boolean isMemoryAbnormal(Activity activity) {
		// True when AppContextProvider holds no context.
		return AppContextProvider.getInstance().getContext() == null;
	}

	public static String getDeviceId(Context context) {
		String id = getAndroidId(context);
		// An empty or null ANDROID_ID is reported as "N/A".
		return TextUtils.isEmpty(id) ? "N/A" : id;
	}

	/** 设备标识不可读取时为空 */
	public static String getImsi(Context context) {
		return "";
	}

	public static String getImei(Context context) {
		return "";
	}

	public static String getAndroidId(Context context) {
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMacId(Context context) {
		return "";
	}

	public static String getNetType(Context context) {
		if (context == null) {
			return "";
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
