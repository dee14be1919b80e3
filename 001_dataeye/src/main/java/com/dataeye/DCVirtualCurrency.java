/*
 * Reports the virtual-currency charge flow. onCharge goes through doCharge, which builds a k
 * record, passes it to b.a under the order id and raises _DESelf_PayStart. onChargeSuccess later
 * calls b.a(orderId, a.e()), and only a true result raises _DESelf_PayDone. paymentSuccess builds
 * and submits its record directly, with no earlier order step. Each public entry point first needs
 * a non-null a.g(), and whenever b.b is true it passes r.a a tag naming the method.
 */
package com.dataeye;

import android.text.TextUtils;

import com.dataeye.a.k;
import com.dataeye.c.a;
import com.dataeye.c.b;
import com.dataeye.c.r;
import com.dataeye.c.s;
import com.dataeye.c.z;

import java.util.HashMap;
import java.util.Map;

public class DCVirtualCurrency {

	/*
	 * orderId : 订单序列号
	 * currencyAmount : 充值现金金额 currencyType : 货币类型 （CNY人民币、USD美元、EUR欧元、JPY日元等）
	 * virtualCurrencyAmount : 充值虚拟币金额 paymentType : 充值类型 （支付宝、微信等）
	 */
	private static void doCharge(String orderId, String iapid,
			double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		if (a.g() == null) {
			s.c("Invoke DCVirtualCurrency.onCharge() fail , DataEye SDK need init first!");
			return;
		}
		// TextUtils.isEmpty rejects both null and "", so the pending record is always keyed by a
		// non-empty order id.
		if (TextUtils.isEmpty(orderId)) {
			s.c("Invoke DCVirtualCurrency.onCharge() fail ,reason: orderId=null");
			return;
		}

		// Zero or negative amounts, e.g. 0.0 or -5.0, stop the call here; virtualCurrencyAmount
		// gets no such check.
		if (currencyAmount <= 0) {
			s.c("Invoke DCVirtualCurrency.onCharge() fail，reason: currencyAmount<=0 ");
			return;
		}

		int serverId = a.g().g;
		k info = new k(currencyAmount,
				virtualCurrencyAmount, currencyType, paymentType,
				0, iapid, serverId, false);
		b.a(orderId, info);
		// The event map leaves out orderId and virtualCurrencyAmount, which reach only the record
		// and s.a; the amount is sent as text, e.g. 6.0 becomes "6.0".
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("iapId", iapid);
		valueMap.put("currencyAmount", currencyAmount + "");
		valueMap.put("currencyType", currencyType);
		valueMap.put("paymentType", paymentType);
		s.a("pay", "onCharge", "succ", orderId, iapid, currencyAmount,
				currencyType, virtualCurrencyAmount, paymentType);

		DCEvent.onEvent("_DESelf_PayStart", valueMap);
		if (b.b) {
			r.a("DCVirtualCurrency_onCharge");
		}
	}

	/*
	 * 参数orderId标记一次充值交易的唯一标志
	 */
	public static void onChargeSuccess(String orderId) {

		if (a.g() == null) {
			s.c("Invoke DCVirtualCurrency.onChargeSuccess() fail , DataEye SDK need init first!");
			return;
		}

		if (TextUtils.isEmpty(orderId)) {
			s.c("Invoke DCVirtualCurrency.onChargeSuccess() fail ,reason: orderId=null");
			return;
		}

		// A false result from b.a skips a.g(z.b()), the event and b.b(false), and the message
		// instead reports the order as inexistent.
		if (b.a(orderId, a.e())) {
			a.g(z.b());
			DCEvent.onEvent("_DESelf_PayDone");
			s.a("pay", "onChargeSuccess", "succ", orderId);
			b.b(false);
		} else {
			s.a("pay", "onChargeSuccess", "fail:orderId inexistence", orderId);
		}
		if (b.b) {
			r.a("DCVirtualCurrency_onChargeSuccess");
		}
	}

	/**
	 * Passes an empty orderId, which paymentSuccess accepts because, unlike doCharge, it never
	 * checks the order id.
	 */
	public static void onChargeOnlySuccess(double currencyAmount,
			String currencyType, String paymentType) {
		paymentSuccess("", currencyAmount, currencyType, paymentType);
	}

	public static void paymentSuccess(String orderId, double currencyAmount,
			String currencyType, String paymentType) {
		if (a.g() == null) {
			s.c("Invoke DCVirtualCurrency.paymentSuccess() fail , DataEye SDK need init first!");
			return;
		}

		if (currencyAmount <= 0) {
			s.c("Invoke DCVirtualCurrency.paymentSuccess() fail，reason: currencyAmount<=0 ");
			return;
		}

		int serverId = a.g().g;
		// a.g(z.b()) runs before the string defaults, so it happens on every call that passes the
		// amount check.
		a.g(z.b());

		// Null or empty currency and payment types become "", so the record never holds null for
		// either.
		if (TextUtils.isEmpty(currencyType)) {
			currencyType = "";
		}

		if (TextUtils.isEmpty(paymentType)) {
			paymentType = "";
		}

		// Unlike doCharge, this record has 0 virtual currency, z.b() where doCharge passes 0,
		// orderId where doCharge passes iapid, and a.e() where doCharge passes false.
		k info = new k(
				currencyAmount, 0, currencyType, paymentType,
				z.b(), orderId, serverId, a.e());
		b.a(info);
		s.a("pay", "paymentSuccess", "succ", orderId, currencyAmount,
				currencyType, 0, paymentType);

		b.b(false);
		if (b.b) {
			r.a("DCVirtualCurrency_paymentSuccess");
		}
	}

	public static void paymentSuccess(double currencyAmount,
			String currencyType, String paymentType) {
		paymentSuccess("", currencyAmount, currencyType, paymentType);
	}

	/**
	 * Delegates with an empty iapid and zero virtual currency, so the start event carries an
	 * "iapId" entry of "".
	 */
	public static void onCharge(String orderId, double currencyAmount,
			String currencyType, String paymentType) {
		doCharge(orderId, "", currencyAmount, currencyType, 0, paymentType);
	}
}
