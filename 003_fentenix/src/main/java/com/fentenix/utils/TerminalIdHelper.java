/*
 * Gives a per-install terminal id. The first call with a context reads terminal_id from
 * preferences, or creates a 32-character hex UUID and commits it. The id is then kept in a static
 * field. Without a context it returns "" and caches nothing.
 */
package com.fentenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.AppContextProvider;

import java.util.UUID;

/**
 * 终端标识: 第一次使用时生成, 保存在应用配置中
 */
public class TerminalIdHelper {

	private static String terminalId;

	public static synchronized String getTerminalId() {
		if (terminalId == null) {
			Context context = AppContextProvider.getInstance().getContext();
			if (context == null) {
				return "";
			}
			SharedPreferences sp = context.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE);
			terminalId = sp.getString("terminal_id", null);
			if (terminalId == null) {
				terminalId = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("terminal_id", terminalId).commit();
			}
		}
		return terminalId;
	}
}
