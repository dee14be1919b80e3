/*
 * Runs the periodic upload cycle: prepareNextSend posts an UPLOAD message, and the handler calls
 * uploadData. uploadData first sends rebuilt payloads from earlier sessions, or prunes stale files
 * when there are none, then sends one payload for the current session carrying either the software
 * list or events and crash records. UploadCallBack deletes uploaded files on success and, for the
 * current session's payload, schedules the next cycle after networkInterval. The callback and
 * handler hold the uploader only through weak references.
 */
package com.fentenix.service.logs;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fentenix.apppaysystem.AppContext;
import com.fentenix.service.network.NetworkResult;
import com.fentenix.service.network.RequestCallback;
import com.fentenix.service.network.RequestHelper;
import com.fentenix.service.protocol.SoftListInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计日志上传者
 */
public class StatisticsUpload {

	private static final String TAG = "TraceSender";

	/**
	 * PayLog.init overwrites this with its server_host.
	 */
	public static String UPLOAD_IP = "https://data.upload.example/useractive";

	public static String DEBUG_SERVER_1 = "https://data.upload.example/useractive";

	public static String DEBUG_SERVER_2 = "https://backup-data.upload.example/useractive";

	/**
	 * 检测数据上传域名是否无效
	 */
	public static final String CHECK_URL = "http://data.upload.example:8048/domain?dn=data.upload.example";

	/**
	 * 存储配置项的文件名
	 */
	public static final String STATISTIC_PREFERENCE = "statistics_preference";

	/**
	 * 文件内事件信息的大小
	 */
	public static final int EVENT_COUNT = 200;

	/**
	 * 上传的周期
	 */
	public static long networkInterval = 1000 * 60 * 5;

	/**
	 * 只上传软件列表时的数据类型
	 */
	public static final String SOFT_LIST_DATA = "soft_list_data";

	/**
	 * 事件
	 */
	public static final String EVENT_DATA = "event_data";

	/**
	 * 异常
	 */
	public static final String EXCEPTION_DATA = "exception_data";

	/**
	 * Shared FileTracer singleton used for every file lookup and deletion.
	 */
	private FileTracer fileTracer;

	private static StatisticsUpload instance = null;

	public synchronized static StatisticsUpload getInstance() {
		if (instance == null) {
			synchronized (StatisticsUpload.class) {
				if (null == instance) {
					instance = new StatisticsUpload();
				}
			}
		}
		return instance;
	}

	public StatisticsUpload() {
		fileTracer = FileTracer.getInstance();
	}

	public void uploadData() {
		ArrayList<HashMap<String, String>> infoList = fileTracer
				.getNoSendInfoList();
		// No earlier-session payloads: deletes head and event files of other sessions, including
		// event files skipped for lacking a matching head.
		if (infoList == null || infoList.size() < 1) {
			fileTracer.delUnlessHead();
			fileTracer.delUnlessCurrEvent();
		} else {
			for (HashMap<String, String> map : infoList) {
				String data = map.get("data");
				if (!TextUtils.isEmpty(data)) {
					// One request per earlier session; its file name travels along so the callback
					// deletes the matching files, and these responses don't reschedule because the
					// name isn't the current stamp.
					RequestHelper.uploadData(
							AppContext.getInstance().getContext(), UPLOAD_IP,
							data, map.get("fileName"), EVENT_DATA,
							uploadCallBack);
				}
			}
		}
		String dataType = EVENT_DATA;
		UncaughtExceptionManager instance = UncaughtExceptionManager
				.getInstance();
		SoftListInfo softListInfo = SoftListInfo.getInstance();
		// With no event files, no crash record and an empty software list, the next check runs
		// after networkInterval (1000*60*5 = 300,000 ms).
		if (!fileTracer.hasEventData() && !instance.hasExceptionData()
				&& softListInfo.getSoftListSize() == 0) {
			Log.e(TAG, "Needn't upload statistics log~~~~");
			prepareNextSend(networkInterval);
			return;
		}
		try {
			// An empty head string makes the JSONObject constructor throw, and the catch
			// reschedules.
			String headInfoStr = fileTracer.getCurrHeadInfo();
			JSONObject jsonObj = new JSONObject(headInfoStr);
			JSONArray softListArray = softListInfo.getOnceJsonArray();
			// The software list takes precedence; events and crash data wait, and a SOFT_LIST_DATA
			// response starts the next cycle at once.
			if (softListArray != null) {
				jsonObj.put("softlist", softListArray);
				dataType = SOFT_LIST_DATA;
			} else {
				if (fileTracer.hasEventData()) {
					JSONArray eventInfo = fileTracer.getCurrEventInfo();
					jsonObj.put("EventArray", eventInfo);
					dataType = EVENT_DATA;
				}
				if (instance.hasExceptionData()) {
					JSONArray exceptInfo = instance.getExceptionData();
					jsonObj.put("ExCeptionArray", exceptInfo);
					// With both events and crash data present, the type ends as EXCEPTION_DATA, so
					// only then does the callback delete the crash file.
					dataType = EXCEPTION_DATA;
				}
			}
			// Sent under the current stamp so the callback reschedules the cycle.
			RequestHelper.uploadData(AppContext.getInstance().getContext(),
					UPLOAD_IP, jsonObj.toString(), PayLog.file_name, dataType,
					uploadCallBack);
		} catch (Exception e) {
			Log.e(TAG, "END Exception ERROR!");
			prepareNextSend(networkInterval);
		}
	}

	/**
	 * The handler is created on the first calling thread, and a no-argument Handler needs that
	 * thread to have a Looper.
	 */
	public void prepareNextSend(long delayMills) {
		if (handler == null) {
			handler = new WeakHander(this);
		}
		handler.sendEmptyMessageDelayed(UPLOAD, delayMills);
	}

	private WeakHander handler;

	private UploadCallBack uploadCallBack = new UploadCallBack(this);

	private static class UploadCallBack extends RequestCallback {

		private WeakReference<StatisticsUpload> statisticsReference;

		public UploadCallBack(StatisticsUpload statistics) {
			statisticsReference = new WeakReference<StatisticsUpload>(
					statistics);
		}

		@Override
		public void onResp(NetworkResult msg) {
			StatisticsUpload statistics = statisticsReference.get();
			if (statistics == null) {
				return;
			}
			// A software-list response deletes nothing and runs the next cycle immediately.
			if (SOFT_LIST_DATA.equals(msg.getDataType())) {
				statistics.prepareNextSend(0);
			} else {
				// Deletes head and event files whose names contain the returned name; for the
				// current session a fresh head is then written, so the next payload has a header.
				statistics.fileTracer.delHeadFile(msg.getFileName());
				statistics.fileTracer.delEventFile(msg.getFileName());
				if (PayLog.file_name.equals(msg.getFileName())) {
					statistics.fileTracer.writeHead();
				}
				// The crash file is deleted only when the payload carried exception data.
				File errorFile = UncaughtExceptionManager.getInstance()
						.getCrashFile();
				if (EXCEPTION_DATA.equals(msg.getDataType()) && errorFile != null
						&& errorFile.exists()) {
					errorFile.delete();
				}
				// Only the current session's response reschedules, which keeps a single cycle
				// running.
				if (PayLog.file_name.equals(msg.getFileName())) {
					statistics.prepareNextSend(networkInterval);
				}
				Log.i(TAG, "END demosdk statistics Upload SUCCESS!");
			}

		}

		@Override
		public void onError(NetworkResult msg) {
			StatisticsUpload statistics = statisticsReference.get();
			if (statistics == null) {
				return;
			}
			// A failure deletes nothing, so the files stay for the next attempt.
			if (PayLog.file_name.equals(msg.getFileName())) {
				statistics.prepareNextSend(networkInterval);
			}
			Log.e(TAG, "END demosdk statistics Upload FAILED!");
		}

	}

	private static class WeakHander extends Handler {

		private WeakReference<StatisticsUpload> statisticsReference;

		public WeakHander(StatisticsUpload statistics) {
			statisticsReference = new WeakReference<StatisticsUpload>(
					statistics);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StatisticsUpload statistics = statisticsReference.get();
			if (statistics == null) {
				return;
			}
			// Only UPLOAD messages trigger an upload.
			if (msg.what == UPLOAD) {
				statistics.uploadData();
			}
		}

	}

	public static final int UPLOAD = 0X01;
}
