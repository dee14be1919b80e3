/*
 * Collects statistics records in a static queue and uploads them in one JSON request. init stores
 * the client, package and device info and the server URL. add queues records, and clean builds the
 * request body under the class lock and then posts it on a single background thread. clean does
 * nothing until init has set a ClientInfo. clear only calls clean.
 */
package com.fentenix.statistics.core;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.net.HttpConnection;
import com.fentenix.statistics.model.ClientInfo;
import com.fentenix.statistics.model.DeviceInfo;
import com.fentenix.statistics.model.PackageStatInfo;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计会话: 保存 init 的客户端、应用包和设备信息, 把排队的事件上报到统计服务器
 * （POST {url}upload, 记录格式与 DataEye 的统计上报相同）
 */
public class SessionCleaner {

	/** 系统属性: 设置后统计上报发往这个地址, 而不是 init 传入的地址 */
	public static final String URL_PROPERTY = "fentenix.collector";

	private static ClientInfo clientInfo;
	private static PackageStatInfo packageInfo;
	private static DeviceInfo deviceInfo;
	private static String url;
	/**
	 * Shared by all callers and guarded by the SessionCleaner class lock, like the info fields.
	 */
	private static final List<JSONObject> records = new ArrayList<JSONObject>();
	/**
	 * One worker thread, so uploads run one at a time in the order clean queued them, and the
	 * caller's thread never waits on the network.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static synchronized void init(Activity activity, ClientInfo client,
			PackageStatInfo pkg, DeviceInfo device, String serverUrl) {
		clientInfo = client;
		packageInfo = pkg;
		deviceInfo = device;
		url = serverUrl;
	}

	/** 事件排队, 由 clean/clear 上报 */
	public static synchronized void add(JSONObject record) {
		records.add(record);
	}

	/** 上报排队的事件 */
	public static void clean() {
		final String body;
		final String target;
		synchronized (SessionCleaner.class) {
			// Returns quietly if init has not run or nothing is queued.
			if (clientInfo == null || records.isEmpty()) {
				return;
			}
			// When the system property is set it replaces the URL given to init; if both are empty
			// nothing is sent and the records stay queued.
			String base = System.getProperty(URL_PROPERTY, url);
			if (TextUtils.isEmpty(base)) {
				return;
			}
			// Adds upload with exactly one slash: a base of ".../stat" or ".../stat/" both give
			// ".../stat/upload".
			target = base.endsWith("/") ? base + "upload" : base + "/upload";
			try {
				JSONObject root = new JSONObject();
				root.put("appId", clientInfo.appId);
				root.put("channel", clientInfo.channel);
				// The two strings are joined with no separator, for example "1.0" and "2.3" give
				// "1.02.3".
				root.put("version", clientInfo.version + clientInfo.sdkVersion);
				root.put("accountId", clientInfo.deviceId);
				root.put("gameServer", "");
				root.put("reportMode", "");
				root.put("client", clientInfo.toJson());
				if (packageInfo != null) {
					root.put("package", packageInfo.toJson());
				}
				if (deviceInfo != null) {
					root.put("device", deviceInfo.toJson());
				}
				root.put("records", new JSONArray(records));
				body = root.toString();
			} catch (Exception e) {
				Logger.error("statistics: " + e);
				return;
			}
			// The queue is cleared once the body is built, so records added after this point go in
			// the next upload.
			records.clear();
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// hostIndex -1 makes HttpConnection post to target as given, without the
					// gateway rewrite. Records from a failed upload are only logged, not queued
					// again.
					new HttpConnection().doPost(target, body, null, -1);
				} catch (Exception e) {
					Logger.error("statistics upload failed: " + e);
				}
			}
		});
	}

	/** 支付结束: 上报本次会话的事件 */
	public static void clear() {
		clean();
	}
}
