/*
 * Pays from the account balance in FenteNixHubActivity. A first payment sets the pay password,
 * then the gateway gets a balance of 1000 and is set to open that screen. A 6.00 payment over the
 * no-password limit shows the password field. Paying the order leaves 400, that is 1000 − 600.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import org.junit.Test;

public class FenteNixHubActivityTest extends ScreenTest {

	@Test
	public void showsTheBalanceAsksForThePasswordAndPaysFromIt() throws Exception {
		PayHubActivity first = s.pay(1.0, PayHubActivity.class);
		s.setPayPassword(first, "123456");
		first.finish();
		s.gateway.setBalance(s.userId(), 1000);
		s.gateway.setPayView(1);
		FenteNixHubActivity hub = s.pay(6.0, FenteNixHubActivity.class);
		// The stored 1000 shows as 10.00, one hundredth of the amount.
		assertTrue(s.text(hub, "tv_sanxing_bi").startsWith("10.00"));
		assertEquals("6.00元", s.text(hub, "tv_wares_price_aipay"));
		assertEquals("金币", s.text(hub, "tv_wares_name_aipay"));
		// over the no-password limit: the gateway asks for the password, the cashier shows its field
		s.view(hub, "button_submit").performClick();
		assertTrue(s.run(() -> s.view(hub, "myEditText").getVisibility() == View.VISIBLE));
		s.type(hub, "myEditText", "123456");
		s.payNewestOrder();
		assertTrue(s.run(() -> !s.results.isEmpty()));
		assertEquals(0, s.results.get(0)[0]);
		assertEquals(400, s.gateway.balanceOf(s.userId()));
	}
}
