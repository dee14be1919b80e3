package com.fentenix.utils;

import java.text.DecimalFormat;

/**
 * 金额显示: 保留两位小数, 去掉末尾的 0, 后接单位
 */
public class AmountFormatter {

	public static String formatAmount(Number amount, String unit) {
		String text = new DecimalFormat("0.##").format(amount == null ? 0 : amount.doubleValue());
		return text + (unit == null ? "" : unit);
	}
}
