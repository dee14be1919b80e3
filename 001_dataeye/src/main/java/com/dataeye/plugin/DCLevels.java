/*
 * Tracks level attempts as a timed event. begin raises _DESelf_LevelsBegin at once and opens
 * _DESelf_LevelsEnd through onEventBegin, keyed by levelId. complete or fail then closes that
 * event with onEventEnd under the same levelId, with result "1" or "0". Each method first needs a
 * non-null a.g().
 */
package com.dataeye.plugin;

import android.text.TextUtils;

import com.dataeye.DCEvent;
import com.dataeye.c.a;
import com.dataeye.c.b;
import com.dataeye.c.r;
import com.dataeye.c.s;
import com.dataeye.c.z;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 【功能说明】 关卡进度统计类，统计玩家某次关卡的登陆时间、开始时间、结束时间
 * 
 */
public class DCLevels {

	/**
	 * 【说明】 开始游戏任务时调用方法【必要】
	 */
	public static void begin(int seqno, String levelId) {
		if (a.g() == null) {
			s.c("Invoke DCLevels.begin() fail , DataEye SDK need init first!");
			return;
		}

		Map<String, String> valueMap = new HashMap<String, String>();
		// seqno is sent only by begin; the end events do not carry it.
		valueMap.put("seqno", seqno + "");
		valueMap.put("levelId", levelId);
		// loginTime from b.f() and level from a.g().g are attached in all three methods, and the
		// end events add endTime from z.b().
		valueMap.put("loginTime", b.f() + "");
		valueMap.put("level", a.g().g + "");
		DCEvent.onEvent("_DESelf_LevelsBegin", valueMap);
		// 【说明】开始游戏任务事件
		DCEvent.onEventBegin("_DESelf_LevelsEnd", valueMap, levelId);
		if (b.b) {
			r.a("DCLevels_begin");
		}
	}

	/**
	 * 【说明】游戏任务战斗成功时调用方法【必要】
	 */
	public static void complete(String levelId) {
		if (a.g() == null) {
			s.c("Invoke DCLevels.complete() fail , DataEye SDK need init first!");
			return;
		}

		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("levelId", levelId);
		valueMap.put("loginTime", b.f() + "");
		valueMap.put("endTime", z.b() + "");
		valueMap.put("level", a.g().g + "");
		valueMap.put("result", "1");
		// 【说明】游戏任务战斗成功或失败时调用方法事件
		DCEvent.onEventEnd("_DESelf_LevelsEnd", valueMap, levelId);
		if (b.b) {
			r.a("DCLevels_complete");
		}
	}

	/**
	 * 【说明】游戏任务战斗失败时调用方法【必要】
	 */
	public static void fail(String levelId, String failPoint) {
		if (a.g() == null) {
			s.c("Invoke DCLevels.fail() fail , DataEye SDK need init first!");
			return;
		}

		// A null or empty failPoint becomes "-"; any other value is passed through z.a with 128.
		if (TextUtils.isEmpty(failPoint)) {
			failPoint = "-";
		} else {
			failPoint = z.a(failPoint, 128);
		}

		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("levelId", levelId);
		valueMap.put("result", "0");
		valueMap.put("loginTime", b.f() + "");
		valueMap.put("endTime", z.b() + "");
		valueMap.put("level", a.g().g + "");
		valueMap.put("failPoint", failPoint);
		// 【说明】游戏任务战斗成功或失败时调用方法事件
		DCEvent.onEventEnd("_DESelf_LevelsEnd", valueMap, levelId);
		if (b.b) {
			r.a("DCLevels_fail");
		}
	}
}
