/*
 * Multiplies and divides doubles through BigDecimals built from their decimal strings, so 0.1 × 3
 * gives 0.3 rather than 0.30000000000000004.
 */
package com.fentenix.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点运算
 */
public class MathUtils {

	public static double multiply(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** 除法, 保留 10 位小数 */
	public static double divide(double v1, double v2) {
		// Rounds half up at 10 decimals, so 1 / 3 gives 0.3333333333. A zero divisor throws
		// ArithmeticException.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), 10,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
