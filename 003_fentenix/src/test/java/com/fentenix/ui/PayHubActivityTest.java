/*
 * Drives the PayHubActivity cashier through the session s. It covers showing the order, paying
 * with pay type 401 through PayTask with a status the test sets, cancelling with back, and showing
 * the gateway's notice and ad. tap finds a pay type's row by its index in SDKMain's filtered
 * pay-type list and clicks that position. Results arrive in s.results with the code first, the
 * data second and the message third.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.GiveBiActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayHubActivityTest extends ScreenTest {

	/** Taps the row of that pay type in the cashier's list. */
	static void tap(ScreenSession s, PayHubActivity hub, int payType) {
		// Row positions follow getmFilterPayType, so the index found there is the list position
		// clicked.
		ListView list = ScreenSession.list(s.view(hub, "ll_pay_list"));
		List<Paytype_Schema> types = SDKMain.getInstance().getmFilterPayType();
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).PayType == payType) {
				SDKMain.isClick = true;
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A pay type missing from the list fails the test instead of clicking nothing.
		throw new AssertionError("no pay type " + payType);
	}

	@Test
	public void showsTheOrderAndPaysWithAlipayAfterMorePayTypes() throws Exception {
		PayHubActivity hub = s.pay(6.0, PayHubActivity.class);
		assertEquals("金币", s.text(hub, "tv_wares_name_aipay"));
		// The price shows with two decimals, so 6.0 appears as 6.00.
		assertEquals("6.00", s.text(hub, "tv_price_aipay"));
		assertEquals("400-000-0000", s.text(hub, "tv_pay_hub_telephone"));
		// "更多支付方式" rebuilds the list; a tap there is still a payment, not a recharge
		s.view(hub, "ll_more_paytype").performClick();
		PayTask.setResultStatus("9000");
		tap(s, hub, 401);
		// Order info reaching PayTask shows the payment library was called with this order.
		assertTrue(s.run(() -> PayTask.getLastOrderInfo() != null));
		s.payNewestOrder();
		assertTrue(s.run(() -> !s.results.isEmpty()));
		assertEquals(0, s.results.get(0)[0]);
		// The success data begins with transdata=.
		assertTrue(((String) s.results.get(0)[1]).startsWith("transdata="));
	}

	@Test
	public void anUnknownAlipayStatusFailsThePayment() throws Exception {
		PayHubActivity hub = s.pay(1.0, PayHubActivity.class);
		// 6004 is a status the SDK does not recognise, so the payment ends with a failure toast.
		PayTask.setResultStatus("6004");
		tap(s, hub, 401);
		assertTrue(s.run(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void backAndConfirmCancelsWithCode2() throws Exception {
		PayHubActivity hub = s.pay(1.0, PayHubActivity.class);
		// Back asks for confirmation. Only the positive answer cancels, giving code 2 and the
		// message 取消支付, and it finishes the screen.
		hub.onBackPressed();
		assertEquals("确认放弃购买商品？", s.press("b_positive_button"));
		assertEquals(2, s.results.get(0)[0]);
		assertEquals("取消支付", s.results.get(0)[2]);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void showsTheGatewaysNoticeAndAd() throws Exception {
		String notice = s.gateway.baseUrl() + "/notice", link = s.gateway.baseUrl() + "/ad";
		s.gateway.addActivity("首充双倍", notice);
		s.gateway.setAd(link);
		PayHubActivity hub = s.pay(6.0, PayHubActivity.class);
		// The notice title is shown with four leading spaces.
		assertEquals("    首充双倍", s.text(hub, "tv_notice_aipay"));
		View ad = s.view(hub, "remoteImageView_layout");
		assertTrue(s.run(() -> ad.getVisibility() == View.VISIBLE));
		// the stand-in's placeholder picture (48x32), scaled to the screen
		Bitmap picture = ((BitmapDrawable) ((ImageView) s.view(hub, "remoteImageView")).getDrawable()).getBitmap();
		// The picture keeps its 3:2 shape when scaled. At 48×32, 2×48 = 3×32 = 96, and any scaled
		// size must still meet 2w = 3h.
		assertEquals(2 * picture.getWidth(), 3 * picture.getHeight());
		s.view(hub, "tv_notice_aipay").performClick();
		// Tapping the notice starts an activity whose data is the notice's URL.
		assertEquals(notice, shadowOf(hub).getNextStartedActivity().getDataString());
		s.view(hub, "remoteImageView_close").performClick();
		assertEquals(View.GONE, ad.getVisibility());
		hub.onBackPressed();
		// Confirms the cancel so the next pay starts from a closed cashier.
		s.press("b_positive_button");
		// a closed ad stays closed while the app runs: the next pay is taken as the next run
		AppContextProvider.getInstance().setAdVisible(true);
		PayHubActivity next = s.pay(6.0, PayHubActivity.class);
		View nextAd = s.view(next, "remoteImageView_layout");
		assertTrue(s.run(() -> nextAd.getVisibility() == View.VISIBLE));
		// Tapping the picture opens GiveBiActivity with the ad's URL and hides the ad.
		s.view(next, "remoteImageView").performClick();
		assertEquals(link, s.open(GiveBiActivity.class).getIntent().getStringExtra(GiveBiActivity.PARAM_REQUIRED_STRING_URL));
		assertEquals(View.GONE, nextAd.getVisibility());
	}
}
