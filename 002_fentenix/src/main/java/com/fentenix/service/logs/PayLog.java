/*
 * Public entry point of the logging package. init must run once before collect has any effect: it
 * sets up AppContext, the upload hosts, the session stamp file_name, the FileTracer and the crash
 * handler, then writes the head record. collect appends events to the session's event file, and
 * sendStatisticsLog starts StatisticsUpload's handler-driven cycle. The static header, app and
 * user objects are read by FileTracer.writeHead.
 */
package com.fentenix.service.logs;

import android.app.Activity;

import com.fentenix.apppaysystem.AppContext;
import com.fentenix.apppaysystem.NetworkState;
import com.fentenix.service.protocol.AppInfo;
import com.fentenix.service.protocol.DeviceInfo;
import com.fentenix.service.protocol.Header;
import com.fentenix.service.protocol.UserInfo;

import java.util.Map;

/**
 * 采集器标准实现者，外部调用
 */
public final class PayLog {

	/**
	 * 头信息（手机整体信息等）
	 */
	public static Header sHeader = null;

	/**
	 * 应用信息
	 */
	public static AppInfo sAppInfo = null;

	/**
	 * 用户信息
	 */
	public static UserInfo sUserInfo = null;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private volatile static PayLog instance = null;

	/**
	 * Stays null until init; collect returns silently while it is null.
	 */
	private static FileTracer fileTracer = null;

	public static PayLog getInstance() {
		if (instance == null) {
			synchronized (PayLog.class) {
				if (instance == null) {
					instance = new PayLog();
				}
			}
		}
		return instance;
	}

	/**
	 * 收集点击事件的信息以及传入的信息
	 * 
	 * @param eventID
	 *            事件ID或者event_key
	 * @param eventName
	 *            事件名称或者event_value
	 * @param keyValue
	 *            键值对
	 */
	public static void collect(String eventID, String eventName,
			Map<String, String> keyValue) {
		AppContext context = AppContext.getInstance();
		// Events collected before init are dropped, not queued.
		if (!context.isInitialized() || fileTracer == null) {
			return;
		}
		fileTracer.writeEvent(eventID, eventName, keyValue);
	}

	public static void sendStatisticsLog() {
		sendStatisticsLog(0);
	}

	/**
	 * Each call posts another UPLOAD message, so repeated calls can queue several upload cycles.
	 */
	public static void sendStatisticsLog(long delay) {
		StatisticsUpload uploader = StatisticsUpload.getInstance();
		uploader.prepareNextSend(delay);
	}

	private static void prepareSend() {
		NetworkState.getInstance().tryNextServer();
	}

	public static void init(Activity context, Header sHeader,
			AppInfo sAppInfo, UserInfo sUserInfo, String server_host,
			String back_server_host, boolean permit_position) {
		AppContext appContext = AppContext.getInstance();
		boolean isInitialized = appContext.isInitialized();
		// A second call is ignored entirely, including any new header or host values.
		if (!isInitialized) {
			appContext.init(context);
			// Both the upload URL and the first debug server take server_host.
			StatisticsUpload.UPLOAD_IP = server_host;
			StatisticsUpload.DEBUG_SERVER_1 = server_host;
			StatisticsUpload.DEBUG_SERVER_2 = back_server_host;
			// The millisecond time of init names this session's head and event files; files with
			// any other stamp are treated as from earlier sessions.
			file_name = System.currentTimeMillis() + "";
			fileTracer = FileTracer.getInstance();
			UncaughtExceptionManager.getInstance().install();
			initStatisticsInfo(sHeader, sAppInfo, sUserInfo, true,
					permit_position);
			prepareSend();
		}
	}

	/**
	 * Needs fileTracer, which only init sets, and may be called again to replace the header
	 * objects; each call appends a new head record to the same head file.
	 */
	public static final void initStatisticsInfo(Header sHeader,
			AppInfo sAppInfo, UserInfo sUserInfo, boolean requsetPermission,
			boolean permit_position) {
		PayLog.sHeader = sHeader;
		PayLog.sAppInfo = sAppInfo;
		PayLog.sUserInfo = sUserInfo;
		AppContext.getInstance().updateStatisticsInfo();
		DeviceInfo.setPermitPosition(permit_position);
		fileTracer.writeHead();
		if (permit_position) {
			fileTracer.collectSoftList();
		}
	}

	/**
	 * Null until init runs; FileTracer and StatisticsUpload read it to tell current-session files
	 * apart.
	 */
	public static String file_name = null;
}
