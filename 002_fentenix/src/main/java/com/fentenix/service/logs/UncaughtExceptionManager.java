/*
 * Process-wide crash handler: install makes it the default uncaught exception handler and
 * remembers the previous one. On a crash it appends one JSON record with message, time and stack
 * trace to a crash file in the app root folder, then passes the exception to the previous handler
 * or kills the process. StatisticsUpload reads that file through hasExceptionData and
 * getExceptionData and deletes it after an upload carrying exception data.
 */
package com.fentenix.service.logs;

import android.os.Environment;

import com.fentenix.apppaysystem.AppContext;
import com.fentenix.apppaysystem.StreamCloser;
import com.fentenix.service.protocol.ExceptionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;

import org.json.JSONArray;

public class UncaughtExceptionManager implements UncaughtExceptionHandler {

	private static final String TAG = "UncaughtExceptionManager";

	/**
	 * Default handler captured at class load; it is the fallback when mParent is unset.
	 */
	private static final UncaughtExceptionHandler sDefaultParent = Thread
			.getDefaultUncaughtExceptionHandler();
	private volatile UncaughtExceptionHandler mParent;
	/**
	 * Set by the first crash so a second crash during handling returns at once.
	 */
	private volatile boolean mCrashing = false;

	private static UncaughtExceptionManager INSTANCE = new UncaughtExceptionManager();

	/**
	 * Checks twice, the second time under the lock, and keeps the previous default as parent,
	 * never itself.
	 */
	public void install() {
		if (this != Thread.getDefaultUncaughtExceptionHandler()) {
			synchronized (this) {
				UncaughtExceptionHandler current = Thread
						.getDefaultUncaughtExceptionHandler();
				if (this != current) {
					assignParent(current);
					Thread.setDefaultUncaughtExceptionHandler(this);
				}
			}
		}
	}

	@Override
	public void uncaughtException(Thread th, Throwable tr) {
		if (mCrashing) {
			return;
		}
		mCrashing = true;
		try {
			onUncaughtException(th, tr);
		} catch (Throwable t) {
			/* ignore */
		}
		// If no parent handled the exception, the process is ended in finally.
		boolean ret = false;
		try {
			ret = deliverUncaughtExceptionToParent(th, tr);
		} catch (Throwable t) {
			/* ignore */
		} finally {
			if (!ret) {
				exit();
			}
		}
	}

	protected void onUncaughtException(Thread th, Throwable tr) {
		String sb = buildStackTrace(tr, 0);
		String exceptionStr = new ExceptionInfo(tr.toString(),
				System.currentTimeMillis() + "", sb).toJason();
		// Once the crash file reaches 2048 bytes, the next record overwrites it instead of
		// appending.
		writeToFile(exceptionStr, 2048);
	}

	private void assignParent(UncaughtExceptionHandler parent) {
		if (parent != this) {
			mParent = parent;
		}
	}

	/**
	 * Prefers the remembered parent, else the class-load default; returns false when neither is
	 * usable.
	 */
	private boolean deliverUncaughtExceptionToParent(Thread th, Throwable tr) {
		UncaughtExceptionHandler ueh = mParent;
		if (ueh == null || ueh == this) {
			ueh = sDefaultParent;
		}
		if (ueh != null && ueh != this) {
			ueh.uncaughtException(th, tr);
			return true;
		}
		return false;
	}

	private static void exit() {
		// System.exit runs only if killProcess returns.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * Collects frames of the throwable and up to three causes, adding a "cause by:" line before
	 * each cause's frames. It returns null when the chain outlasts four levels or the list already
	 * exceeds 100 entries: 120 frames plus a cause stop the loop after the first pass.
	 */
	private String buildStackTrace(Throwable tr, int cause_depth) {
		ArrayList<String> detail_list = new ArrayList<String>();
		while (detail_list != null && tr != null && cause_depth <= 3
				&& detail_list.size() <= 100) {
			cause_depth++;
			StackTraceElement[] stk = tr.getStackTrace();
			if (stk != null) {
				for (StackTraceElement s : stk) {
					detail_list.add(s.toString());
				}
			}
			tr = tr.getCause();
			if (tr == null) {
				StringBuffer buffer = new StringBuffer();
				for (String one : detail_list) {
					buffer.append(one).append("\n");
				}
				return buffer.toString();
			} else {
				detail_list.add("cause by:" + tr);
			}
		}
		return null;
	}

	/**
	 * Writes only while external storage reports mounted; blank records are skipped.
	 */
	public synchronized void writeToFile(String info, int BUFFER_SIZE_L) {
		if (info == null || info.trim().length() <= 0) {
			return;
		}
		FileOutputStream out = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = createCrashFile();
			if (file == null) {
				return;
			}
			try {
				if (!file.exists()) {
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
				}
				try {
					if (file.length() >= BUFFER_SIZE_L) {
						out = new FileOutputStream(file, false);
					} else {
						out = new FileOutputStream(file, true);
					}
					out.write(info.getBytes("UTF-8"));
					out.flush();
					out.close();
				} catch (Throwable e) {

				} finally {
					if (out != null) {
						out.close();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/** 保存崩溃信息到文件 */
	private File crashFile = null;

	private String CRASH_FILE = "/iapp_crash.txt";

	/**
	 * Caches the file on first use and returns null if building it throws.
	 */
	public File createCrashFile() {
		if (crashFile == null) {
			try {
				AppContext appContext = AppContext.getInstance();
				crashFile = new File(appContext.getRootFolder(), CRASH_FILE);
			} catch (Exception e) {
				return null;
			}
		}
		return crashFile;
	}

	public File getCrashFile() {
		if (crashFile == null) {
			crashFile = createCrashFile();
		}
		return crashFile;
	}

	public boolean hasExceptionData() {
		// Resolves the file through getCrashFile, so records from earlier runs are found.
		File file = getCrashFile();
		if (file != null && file.exists() && file.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null on any failure, including a missing crash file.
	 */
	public JSONArray getExceptionData() {
		JSONArray info = null;
		File file = getCrashFile();
		try {
			BufferedReader bu = new BufferedReader(new FileReader(file));
			try {
				info = FileTracer.buffer2json(bu);
			} finally {
				if (bu != null) {
					StreamCloser.close2(bu);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	public static UncaughtExceptionManager getInstance() {
		return INSTANCE;
	}
}
