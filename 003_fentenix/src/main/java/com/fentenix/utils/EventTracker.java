/*
 * Records analytics events as JSON records and hands each one to SessionCleaner; flush later asks
 * SessionCleaner to clean, which sends them. Every onEvent, track, trackEvent and
 * trackEventWithParams overload ends in the two-argument onEvent. A static session id, set by
 * start or newSession, is stamped into each event's params, so start should run before the first
 * event.
 */
package com.fentenix.utils;

import com.fentenix.statistics.core.SessionCleaner;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 事件统计. onEvent、track、trackEvent 是同一个操作: 记下事件, 由 SessionCleaner 上报
 */
public class EventTracker {

	/**
	 * Null until start or newSession runs. JSONObject.put with a null value removes the key, so
	 * events recorded before that carry no session.
	 */
	private static String sessionId;

	public static void start() {
		newSession();
	}

	public static synchronized void newSession() {
		sessionId = UUID.randomUUID().toString();
	}

	public static void onEvent(String id, Map<String, ?> params) {
		try {
			long now = System.currentTimeMillis();
			JSONObject record = new JSONObject();
			record.put("kind", "event");
			record.put("id", id);
			JSONObject values = new JSONObject();
			if (params != null) {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					// Values are stored as strings, so {appId=3002} becomes "appId":"3002". A null
					// value leaves the key out.
					values.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
				}
			}
			// Written after the caller's params, so a caller key named session is overwritten.
			values.put("session", sessionId);
			record.put("params", values);
			// Marks a point event: duration 0, and start and end are the same current time.
			record.put("duration", 0);
			record.put("start", now);
			record.put("end", now);
			SessionCleaner.add(record);
		} catch (Exception e) {
			Logger.error("event " + id + ": " + e);
		}
	}

	public static void track(String id, Map<String, ?> params) {
		onEvent(id, params);
	}

	public static void trackEvent(String id, Map<String, ?> params) {
		onEvent(id, params);
	}

	// ---- without parameters, and the 002 name (002 screens) ----

	public static void onEvent(String id) {
		onEvent(id, null);
	}

	public static void track(String id) {
		onEvent(id, null);
	}

	public static void trackEvent(String id) {
		onEvent(id, null);
	}

	public static void trackEventWithParams(String id, Map<String, ?> params) {
		onEvent(id, params);
	}

	/** 上报排队的事件 */
	public static void flush() {
		SessionCleaner.clean();
	}
}
