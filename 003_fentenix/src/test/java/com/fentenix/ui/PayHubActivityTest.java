package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayHubActivityTest extends ScreenTest {

	/** Taps the row of that pay type in the cashier's list. */
	static void tap(ScreenSession s, PayHubActivity hub, int payType) {
		ListView list = ScreenSession.list(s.view(hub, "ll_pay_list"));
		List<Paytype_Schema> types = SDKMain.getInstance().getmFilterPayType();
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).PayType == payType) {
				SDKMain.isClick = true;
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no pay type " + payType);
	}

	@Test
	public void showsTheOrderAndPaysWithAlipayAfterMorePayTypes() throws Exception {
		PayHubActivity hub = s.pay(6.0, PayHubActivity.class);
		assertEquals("金币", s.text(hub, "tv_wares_name_aipay"));
		assertEquals("6.00", s.text(hub, "tv_price_aipay"));
		assertEquals("400-000-0000", s.text(hub, "tv_pay_hub_telephone"));
		// "更多支付方式" rebuilds the list; a tap there is still a payment, not a recharge
		s.view(hub, "ll_more_paytype").performClick();
		PayTask.setResultStatus("9000");
		tap(s, hub, 401);
		assertTrue(s.run(() -> PayTask.getLastOrderInfo() != null));
		s.payNewestOrder();
		assertTrue(s.run(() -> !s.results.isEmpty()));
		assertEquals(0, s.results.get(0)[0]);
		assertTrue(((String) s.results.get(0)[1]).startsWith("transdata="));
	}

	@Test
	public void anUnknownAlipayStatusFailsThePayment() throws Exception {
		PayHubActivity hub = s.pay(1.0, PayHubActivity.class);
		PayTask.setResultStatus("6004");
		tap(s, hub, 401);
		assertTrue(s.run(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void backAndConfirmCancelsWithCode2() throws Exception {
		PayHubActivity hub = s.pay(1.0, PayHubActivity.class);
		hub.onBackPressed();
		assertEquals("确认放弃购买商品？", s.press("b_positive_button"));
		assertEquals(2, s.results.get(0)[0]);
		assertEquals("取消支付", s.results.get(0)[2]);
		assertTrue(hub.isFinishing());
	}
}
