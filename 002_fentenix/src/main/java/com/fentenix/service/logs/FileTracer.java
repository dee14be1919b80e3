/*
 * Buffers collected analytics on disk under the app's root folder, in one subfolder for head
 * records and one for event records. Each session writes files named after the session stamp
 * PayLog.file_name plus ".log". writeHead and writeEvent append JSON text through writeToFile, and
 * the getters find the current session's files by a name substring match. getNoSendInfoList pairs
 * event files from earlier sessions with head files of the same name to rebuild upload payloads,
 * and the delete helpers prune files after uploads. Every method depends on PayLog.init having set
 * file_name and on AppContext supplying the root folder.
 */
package com.fentenix.service.logs;

import com.fentenix.apppaysystem.AppContext;
import com.fentenix.apppaysystem.StreamCloser;
import com.fentenix.service.protocol.DeviceInfo;
import com.fentenix.service.protocol.EventEntry;
import com.fentenix.service.protocol.SoftListInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件文件跟踪者，用来跟踪采集到的数据写进缓存文件以及从文件种读取数据
 */
public class FileTracer {

	/**
	 * Shared instance created lazily; getInstance is itself synchronized, so only one instance is
	 * built.
	 */
	private static FileTracer instance = null;

	public synchronized static FileTracer getInstance() {
		if (instance == null) {
			synchronized (FileTracer.class) {
				if (null == instance) {
					instance = new FileTracer();
				}
			}
		}
		return instance;
	}

	private static final String EVENT = "event";
	private static final String HEAD = "head";

	/**
	 * Returns the first entry under the root folder whose name contains "event", or null when the
	 * root is missing, unlistable or empty; listing order decides between several matches.
	 */
	public File getEventFolder() {
		File rootFolder = AppContext.getInstance().getRootFolder();
		File folder = null;
		if (rootFolder != null && rootFolder.exists()
				&& rootFolder.listFiles() != null
				&& rootFolder.listFiles().length > 0) {
			for (File file : rootFolder.listFiles()) {
				if (file.exists() && file.getName().contains(EVENT)) {
					folder = file;
					break;
				}
			}
		}
		return folder;
	}

	/**
	 * Same lookup as getEventFolder, but for the first entry whose name contains "head".
	 */
	public File getHeadFolder() {
		File rootFolder = AppContext.getInstance().getRootFolder();
		File folder = null;
		if (rootFolder != null && rootFolder.exists()
				&& rootFolder.listFiles() != null
				&& rootFolder.listFiles().length > 0) {
			for (File file : rootFolder.listFiles()) {
				if (file.exists() && file.getName().contains(HEAD)) {
					folder = file;
					break;
				}
			}
		}
		return folder;
	}

	public void collectSoftList() {
		AppContext appContext = AppContext.getInstance();
		long collectTime = appContext.getSoftListTime();
		// Rebuilds the software list at most once per 30 days (30*24*60*60*1000 = 2,592,000,000
		// ms); the long literals keep this product from overflowing int, and resetSoftListTime
		// restarts the window.
		if (System.currentTimeMillis() - collectTime >= 30L * 24L * 60L * 60L * 1000) {
			SoftListInfo softListInfo = SoftListInfo.getInstance();
			softListInfo.toSoftArray();
			appContext.resetSoftListTime();
		}
	}

	protected void writeHead() {
		// 首先将HeadInfo和DeviceInfo对象转换为JSONObject
		JSONObject head = new JSONObject();
		// The static header, app and user objects must already be set, which initStatisticsInfo
		// does before calling this; a JSONException leaves the object partly filled, and it is
		// still written.
		try {
			head.put("header", PayLog.sHeader.toJason());
			head.put("DeviceInfo", DeviceInfo.getInstance().toJason());
			head.put("AppInfo", PayLog.sAppInfo.toJason());
			head.put("UserInfo", PayLog.sUserInfo.toJason());
		} catch (JSONException e) {
		}
		writeToFile(head.toString(),// 头信息
				AppContext.getInstance().getRootFolder(), HEAD + File.separator
						+ PayLog.file_name + ".log");
	}

	/**
	 * 采集事件信息到本地文件缓存
	 */
	protected void writeEvent(String eventName, String userAction,
			Map<String, String> keyValue) {
		// Each event becomes one JSON string appended to the current session's event file;
		// buffer2json later parses that file line by line into objects.
		String eventInfo = new EventEntry(eventName, userAction, keyValue)
				.toJason();
		// 将事件信息写入文件末尾
		writeToFile(eventInfo, AppContext.getInstance().getRootFolder(),
				EVENT + File.separator + PayLog.file_name + ".log");
	}

	/**
	 * 是否有需要上传的事件信息文件
	 */
	public boolean hasEventData() {
		// Builds the event folder path directly from the root instead of searching by substring;
		// true when the folder holds any file, the current session's included.
		File folder = new File(AppContext.getInstance().getRootFolder()
				+ File.separator + EVENT);
		if (folder != null && folder.exists() && folder.listFiles() != null
				&& folder.listFiles().length > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前事件流文件
	 */
	public File getCurrFile() {
		// Returns the first event file whose name contains the session stamp, or null when there
		// is none.
		File folder = getEventFolder();
		File file = null;
		if (folder != null && folder.exists() && folder.listFiles() != null
				&& folder.listFiles().length > 0) {
			for (File f : folder.listFiles()) {
				if (f.exists()) {
					if (f.getName().contains(PayLog.file_name)) {
						file = f;
						break;
					}
				}
			}
		}
		return file;
	}

	/**
	 * Appends at the current end of the file, creating parent folders and the file on first use.
	 * Mode "rwd" writes content synchronously to storage, text.getBytes uses the platform default
	 * charset, and any exception is swallowed, so a failed write leaves no trace.
	 */
	public void writeToFile(String text, File rootFolder, String relativePath) {
		String fileName = rootFolder.getPath() + File.separator + relativePath;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				// 说明这个目录文件夹都还没创建
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try {
				raf.seek(file.length());
				raf.write(text.getBytes());
			} finally {
				raf.close();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 删除不是当前时间的HEAD文件夹下的信息文件（为新的HEAD文件腾空间，保证同一时间只有一个HEAD文件）
	 */
	protected void delUnlessHead() {
		// Keeps only head files whose names contain the current stamp and deletes the rest.
		File folder = getHeadFolder();
		if (folder != null && folder.exists() && folder.listFiles() != null
				&& folder.listFiles().length > 0) {
			for (File file : folder.listFiles()) {
				if (file.exists()) {
					if (!file.getName().contains(PayLog.file_name)) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 删除HEAD文件
	 */
	protected void delHeadFile(String name) {
		// Deletes every head file whose name contains the given name; the upload callback passes
		// the file name that was sent.
		File folder = getHeadFolder();
		if (folder != null && folder.exists() && folder.listFiles() != null
				&& folder.listFiles().length > 0) {
			for (File file : folder.listFiles()) {
				if (file.exists()) {
					if (file.getName().contains(name)) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 删除不是最新的EVENT文件
	 */
	protected void delUnlessCurrEvent() {
		// Keeps only the current session's event files and deletes the rest.
		File folder = getEventFolder();
		if (folder != null && folder.exists() && folder.listFiles() != null
				&& folder.listFiles().length > 0) {
			for (File file : folder.listFiles()) {
				if (file.exists()) {
					if (!file.getName().contains(PayLog.file_name)) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 删除EVENT文件
	 */
	protected void delEventFile(String name) {
		// Deletes every event file whose name contains the given name.
		File folder = getEventFolder();
		if (folder != null && folder.exists() && folder.listFiles() != null
				&& folder.listFiles().length > 0) {
			for (File file : folder.listFiles()) {
				if (file.exists()) {
					if (file.getName().contains(name)) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 获取Head文件夹下，最新头部信息
	 */
	public String getCurrHeadInfo() {
		// Returns the contents of the first non-empty head file of this session, or "" when none
		// is found; uploadData then fails to parse "" and reschedules.
		String info = "";
		File folder = getHeadFolder();
		File[] fileArray = null;
		if (folder != null && folder.exists()) {
			fileArray = folder.listFiles();
			if (fileArray == null) {
				return info;
			}
			int arrayLength = fileArray.length;
			File file = null;
			for (int i = 0; i < arrayLength; i++) {
				file = fileArray[i];
				if (file != null && file.exists() && file.length() != 0
						&& file.getName().contains(PayLog.file_name)) {
					info = readFileContents(file);
					break;
				}
			}
		}
		return info;
	}

	/**
	 * 获取Event文件夹下，最新事件信息
	 */
	public JSONArray getCurrEventInfo() {
		File file = getCurrFile();
		JSONArray eventInfo = null;
		try {
			// With no current file, getCurrFile gives null and the FileReader constructor throws,
			// so this method returns null.
			BufferedReader bu = new BufferedReader(new FileReader(file));
			try {
				eventInfo = buffer2json(bu);
			} finally {
				if (bu != null) {
					StreamCloser.close2(bu);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return eventInfo;
	}

	/**
	 * 获取文件内容
	 * 
	 * @return 文件内容的字符串
	 */
	protected String readFileContents(File file) {
		// Returns "" for a null or empty file and on IOException; lines are joined without
		// separators, which keeps a single JSON object intact.
		if (file == null || file.length() == 0) {
			return "";
		}
		String result = "";
		try {
			FileReader fr = new FileReader(file);
			BufferedReader bf = new BufferedReader(fr);
			try {
				String data = null;
				StringBuffer sb = new StringBuffer();
				while ((data = bf.readLine()) != null) {
					sb.append(data);
				}
				result = sb.toString();
			} finally {
				fr.close();
				bf.close();
			}
		} catch (IOException e) {
			return "";
		}
		return result;
	}

	/**
	 * 获取没有发送成功的事件信息的HeadInfo信息
	 */
	public ArrayList<HashMap<String, String>> getNoSendInfoList() {
		// For each non-empty event file not of this session, finds the head file with the
		// identical name, attaches up to 200 events as "EventArray" and pairs the result with that
		// name. Example: event/170.log and head/170.log give {fileName: "170.log", data: head JSON
		// plus its events}.
		File eventFolder = getEventFolder();
		File headFolder = getHeadFolder();
		File[] eventFileArray = null;
		File[] headFileArray = null;
		// return文本信息，为空说明没有头部信息，头部信息为空说明对应的事件信息不完整，此时删掉所有
		if (eventFolder == null || !eventFolder.exists()
				|| !eventFolder.isDirectory()) {
			return null;
		}
		eventFileArray = eventFolder.listFiles();
		headFileArray = headFolder == null ? null : headFolder.listFiles();
		// With no head folder or listing there is nothing to pair, so null is returned.
		if (headFileArray == null) {
			return null;
		}
		// Fewer than two event files yields null, and uploadData then prunes the files of other
		// sessions.
		if (eventFileArray == null || eventFileArray.length <= 1) {
			return null;
		}
		int arrayLength = eventFileArray.length;
		File eventFile = null;
		File headFile = null;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayLength; i++) {
			eventFile = eventFileArray[i];
			if (eventFile != null && eventFile.exists()
					&& eventFile.length() != 0
					&& !eventFile.getName().contains(PayLog.file_name)) {
				int headLen = headFileArray.length;
				for (int j = 0; j < headLen; j++) {
					headFile = headFileArray[j];
					if (headFile != null && headFile.exists()
							&& headFile.length() != 0
							&& eventFile.getName().equals(headFile.getName())) {
						String headInfoStr = readFileContents(headFile);
						try {
							JSONObject jsonObj = new JSONObject(headInfoStr);
							BufferedReader bu = new BufferedReader(
									new FileReader(eventFile));
							try {
								JSONArray eventInfo = buffer2json(bu);
								if (eventInfo != null && eventInfo.length() > 0) {
									jsonObj.put("EventArray", eventInfo);
								}
							} finally {
								if (bu != null) {
									StreamCloser.close2(bu);
								}
							}
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("fileName", headFile.getName());
							map.put("data", jsonObj.toString());
							list.add(map);
						} catch (JSONException e) {
							// Any parse or read failure drops the whole list, so no partial list
							// is returned.
							return null;
						} catch (FileNotFoundException f) {
							return null;
						} catch (Exception ignore) {
							return null;
						}
						// Only the first matching head file is used for each event file.
						break;
					}
				}
			}
		}
		return list;
	}

	/**
	 * 缓冲流转换为JSONArray<br>
	 * 
	 * @return 最多转换200行
	 */
	public static JSONArray buffer2json(BufferedReader bu) throws Exception {
		String data = null;
		JSONArray result = new JSONArray();
		// Reads at most EVENT_COUNT (200) lines. An empty line still advances i and leaves its
		// index unset, and JSONArray pads the gap with null: lines "{a}", "", "{b}" give [{a},
		// null, {b}]. A malformed line throws to the caller.
		for (int i = 0; i < StatisticsUpload.EVENT_COUNT
				&& (data = bu.readLine()) != null; i++) {
			if (data.length() > 0) {
				result.put(i, new JSONObject(data));
			}
		}
		return result;
	}
}
