/*
 * Holds one parsed limit: type names the kind, and only the matching nested limit is filled.
 * isValid and contains both check that the type and its limit agree, so an unknown type, or a
 * known type without its limit, is never valid and contains nothing. The constructors are
 * package-private, so instances come from PayLimitParser in this package.
 */
package com.fentenix.utils.paylimit;

import java.io.Serializable;
import java.util.List;

/**
 * 金额限制: ENUM 为可选金额列表, IRANGE 为闭区间. 由 PayLimitParser 生成
 */
public class PayLimit implements Serializable {

	private String type;
	public EnumLimit enumLimit;
	public RangeLimit rangeLimit;

	PayLimit(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * 只有类型对应的限制已解析出来时才有效
	 */
	public boolean isValid() {
		return ("ENUM".equals(type) && enumLimit != null) || ("IRANGE".equals(type) && rangeLimit != null);
	}

	public boolean contains(int price) {
		if ("ENUM".equals(type) && enumLimit != null) {
			return enumLimit.getValues().contains(price);
		}
		if ("IRANGE".equals(type) && rangeLimit != null) {
			// Both ends are inclusive: with range 1-500, prices 1 and 500 pass and 501 fails.
			return price >= rangeLimit.getMin() && price <= rangeLimit.getMax();
		}
		return false;
	}

	public static class EnumLimit implements Serializable {
		private List<Integer> values;

		EnumLimit(List<Integer> values) {
			this.values = values;
		}

		public List<Integer> getValues() {
			return values;
		}

		/**
		 * Needs at least one value; the parser never builds an empty list, since an empty value
		 * text fails to parse.
		 */
		public int getMin() {
			int min = values.get(0);
			for (int v : values) {
				min = Math.min(min, v);
			}
			return min;
		}

		public int getMax() {
			int max = values.get(0);
			for (int v : values) {
				max = Math.max(max, v);
			}
			return max;
		}
	}

	public static class RangeLimit implements Serializable {
		private int min, max;

		RangeLimit(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public int getMin() {
			return min;
		}

		public int getMax() {
			return max;
		}
	}
}
