/*
 * Charges a preset recharge amount through `SelectAmountActivity` after the fee dialog has been
 * confirmed, once under the default locale and once under the German one. Each test fetches the
 * charge types with `SdkMainPayHub.gotoCharge` and waits until `CashierPricing` lists them. It
 * then starts the activity with the first type as its extra and submits. The order passed on to
 * the next screen must carry the charge flag and a price of 5000.
 */
package com.fentenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.F002Base;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.sdk.main.SdkMainPayHub;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Recharge amount selection: the preset amount is charged after the fee is accepted. */
public class SelectAmountActivityTest extends F002Base {

	@Test
	public void chargesThePresetAmountAfterTheFee() throws Exception {
		signIn(0);
		// A handler on the main looper lets the results of `gotoCharge` be delivered on the looper
		// the test drives.
		SdkMainPayHub.getInstance().setHandler(new Handler(Looper.getMainLooper()));
		SdkMainPayHub.getInstance().gotoCharge(game); // the recharge list, as the personal centre fetches it
		run(() -> !CashierPricing.getInstance().getChargeTypesSchemaList().isEmpty());
		// The first charge type is the Alipay entry, as the expected title "支付宝充值" confirms.
		PayTypesSchema alipay = CashierPricing.getInstance().getChargeTypesSchemaList().get(0);
		Intent intent = new Intent().putExtra(SelectAmountActivity.TAG, alipay);
		SelectAmountActivity select = Robolectric.buildActivity(SelectAmountActivity.class, intent).setup().get();
		assertEquals("支付宝充值", text(select, null, "activity_title_bar_middle"));
		assertEquals("480 ", text(select, null, "tv_VirtualCurrency")); // 50 yuan less the 5% fee, 1:10

		click(select, null, "btn_submit_pay");
		pressDialog(select, "b_positive_button"); // 继续充值
		run(() -> shadowOf(select).peekNextStartedActivity() != null);
		OrderBean order = (OrderBean) shadowOf(select).getNextStartedActivity().getSerializableExtra("PARAM_ORDERBEAN");
		assertTrue(order.isCharge());
		// 5000 is the 50-yuan preset written in hundredths, and exactly one order is created on
		// the gateway for it.
		assertEquals(5000, order.getChargePrice());
		assertEquals(1, gateway.v4OrderIds().size());
	}

	@Test
	public void chargesWhereTheLocaleWritesADecimalComma() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma; the charge price must still come out as
		// 5000, so the amount is not parsed from locale-formatted text.
		Locale.setDefault(Locale.GERMANY);
		try {
			signIn(0);
			SdkMainPayHub.getInstance().setHandler(new Handler(Looper.getMainLooper()));
			SdkMainPayHub.getInstance().gotoCharge(game);
			run(() -> !CashierPricing.getInstance().getChargeTypesSchemaList().isEmpty());
			PayTypesSchema alipay = CashierPricing.getInstance().getChargeTypesSchemaList().get(0);
			Intent intent = new Intent().putExtra(SelectAmountActivity.TAG, alipay);
			SelectAmountActivity select = Robolectric.buildActivity(SelectAmountActivity.class, intent).setup().get();
			click(select, null, "btn_submit_pay");
			pressDialog(select, "b_positive_button"); // 继续充值
			run(() -> shadowOf(select).peekNextStartedActivity() != null);
			OrderBean order = (OrderBean) shadowOf(select).getNextStartedActivity().getSerializableExtra("PARAM_ORDERBEAN");
			assertEquals(5000, order.getChargePrice());
		} finally {
			// Restores the previous default locale, so later tests run under the locale they
			// expect even if this one fails.
			Locale.setDefault(locale);
		}
	}
}
