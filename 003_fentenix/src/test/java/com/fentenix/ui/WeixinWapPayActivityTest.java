/*
 * Checks that the WeChat WAP pay screen places an order at the gateway, and that returning from it
 * starts a result query. Once the order is marked paid, that query reports code 0 to the game's
 * callback.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.lang.reflect.Field;

import com.fentenix.pay.channel.weixinpay.WeixinWapPayActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import org.junit.Test;

public class WeixinWapPayActivityTest extends ScreenTest {

	/**
	 * Wraps Field.get so that it can be used inside the lambdas given to run, which may not throw
	 * checked exceptions.
	 */
	static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void opensTheWeChatPageAndQueriesOnReturn() throws Exception {
		PayHubActivity hub = s.pay(3.0, PayHubActivity.class);
		PayHubActivityTest.tap(s, hub, 403);
		WeixinWapPayActivity wx = s.open(WeixinWapPayActivity.class);
		// orderId is private, so it is read through reflection; the test waits until it is no
		// longer empty.
		Field placed = WeixinWapPayActivity.class.getDeclaredField("orderId");
		placed.setAccessible(true);
		assertTrue(s.run(() -> !"".equals(get(placed, wx))));
		String orderId = s.gateway.orderIds().get(0);
		// The placed order is the first one the gateway has.
		assertEquals(orderId, get(placed, wx));
		// the player comes back from WeChat
		shadowOf(wx).callOnActivityResult(987123, Activity.RESULT_OK, null);
		// Marking the order paid after the return lets the query started by onActivityResult find
		// the payment.
		s.gateway.markPaid(orderId);
		assertTrue(s.run(() -> !s.results.isEmpty()));
		// Index 0 is the result code, and 0 is expected for a paid order.
		assertEquals(0, s.results.get(0)[0]);
	}
}
