/*
 * Divides the amount by 100 and formats it with DecimalFormat "0.##", then adds the unit. For
 * example, 950 gives "9.5", 100 gives "1", and null gives "0". A null unit adds nothing.
 */
package com.fentenix.utils;

import java.text.DecimalFormat;

/**
 * 金额显示: 分转为元, 保留两位小数, 去掉末尾的 0, 后接单位 (950 → "9.5")
 */
public class AmountFormatter {

	public static String formatAmount(Number amount, String unit) {
		String text = new DecimalFormat("0.##").format(amount == null ? 0 : amount.doubleValue() / 100);
		return text + (unit == null ? "" : unit);
	}

	/** 与 formatAmount 相同 (002 的写法) */
	public static String format(Number amount, String unit) {
		return formatAmount(amount, unit);
	}
}
