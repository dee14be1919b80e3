/*
 * Defines the task categories, each holding a numeric id that val() returns and typeId2Type maps
 * back to a constant.
 */
package com.dataeye;

public enum DCTaskType {

	DC_GuideLine(1, "新手任务"), DC_MainLine(2, "主线任务"), DC_BranchLine(3, "支线任务"), DC_Daily(
			4, "日常任务"), DC_Activity(5, "活动任务"), DC_Other(6, "其他任务");

	int id;

	private DCTaskType(int id, String title) {
		this.id = id;
	}

	public final int val() {
		return id;
	}

	public static DCTaskType typeId2Type(int id) {
		DCTaskType type;
		switch (id) {
		case 1:
			type = DC_GuideLine;
			break;
		case 2:
			type = DC_MainLine;
			break;
		case 3:
			type = DC_BranchLine;
			break;
		case 4:
			type = DC_Daily;
			break;
		case 5:
			type = DC_Activity;
			break;
		// Id 6 and any unmatched value, such as 0 or 7, all yield DC_Other, so the lookup never
		// returns null.
		case 6:
		default:
			type = DC_Other;
			break;
		}
		return type;
	}
}
