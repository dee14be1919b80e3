package com.fentenix.utils.paylimit;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务端下发的金额限制与费率.
 * 限制格式: "ENUM:10,30,50" (可选金额) 或 "IRANGE:1-500" (区间, 含两端)
 */
public class PayLimitParser {

	/**
	 * 空串或格式不对时返回 null
	 */
	public static PayLimit parsePayLimit(String limit) {
		// A string without a colon cannot be split into type and values.
		if (TextUtils.isEmpty(limit) || limit.indexOf(':') < 0) {
			return null;
		}
		String type = limit.substring(0, limit.indexOf(':')).trim();
		String values = limit.substring(limit.indexOf(':') + 1).trim();
		// An unknown type still yields a PayLimit, with no limit filled, which isValid reports as
		// invalid.
		PayLimit payLimit = new PayLimit(type);
		try {
			if ("ENUM".equals(type)) {
				List<Integer> list = new ArrayList<Integer>();
				// "ENUM:10, 30 ,50" gives [10, 30, 50]; a value such as "10a" fails parseInt and
				// the whole result becomes null.
				for (String v : values.split(",")) {
					list.add(Integer.parseInt(v.trim()));
				}
				payLimit.enumLimit = new PayLimit.EnumLimit(list);
			} else if ("IRANGE".equals(type)) {
				// "IRANGE:1-500" gives 1 and 500; "IRANGE:500" has no second part, the index error
				// is caught, and the result is null.
				String[] range = values.split("-");
				payLimit.rangeLimit = new PayLimit.RangeLimit(Integer.parseInt(range[0].trim()),
						Integer.parseInt(range[1].trim()));
			}
		} catch (Exception e) {
			return null;
		}
		return payLimit;
	}

	/**
	 * 费率为百分数的整数部分, 如 "5" 即 5%. 空串或非数字为 0
	 */
	public static int parseRechrRate(String rate) {
		if (TextUtils.isEmpty(rate)) {
			return 0;
		}
		try {
			// " 5 " is trimmed to 5.
			return Integer.parseInt(rate.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
