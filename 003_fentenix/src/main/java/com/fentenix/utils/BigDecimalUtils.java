/*
 * Multiplies three decimal strings exactly with BigDecimal; a null or non-numeric string throws.
 */
package com.fentenix.utils;

import java.math.BigDecimal;

public class BigDecimalUtils {

	/** 三个数相乘 */
	public static BigDecimal multiply(String v1, String v2, String v3) {
		return new BigDecimal(v1).multiply(new BigDecimal(v2)).multiply(new BigDecimal(v3));
	}
}
