/*
 * Exercises the 002 cashier activity on a 600 order: paying with coins, paying by game card,
 * signing in from the title bar, cancelling with back, and skipping a blocked default pay type.
 * Each test opens a session with pricing from F002Base, optionally signs in with a coin balance,
 * and then drives the activity's views and dialogs. Each payment path ends when the gateway marks
 * the single created order paid and `payResult` is polled. Any next screen is read from the intent
 * the activity recorded.
 */
package com.fentenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.example.stubs.FenteNixGateway;
import com.fentenix.F002Base;
import com.fentenix.account.view.UiHolder;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.sdk.main.FenteNixOrderUtils;
import com.fentenix.ui.card.GamepayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The 002 cashier: coin pay to the signed result, card pay, sign-in, cancel, a blocked default row. */
public class PayHubActivityTest extends F002Base {

	@Test
	public void coinPayEndsWithTheSignedResultOncePaid() throws Exception {
		openSession(pricing(600));
		// A balance of 1000 covers the 600 price, so coin pay goes ahead without recharging.
		signIn(1000);
		PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class).setup().get();
		assertEquals("金币礼包", text(hub, null, "tv_wares_name_aipay"));
		assertEquals("6.00", text(hub, null, "tv_price_aipay"));
		assertEquals("个人中心", text(hub, null, "activity_title_bar_right"));

		click(hub, null, "tv_bottom_submit_btn"); // the first row, the coin
		pressDialog(hub, "b_positive_button"); // 星点币支付6.00元: 确认支付
		run(() -> gateway.v4OrderIds().size() == 1);
		gateway.markV4Paid(gateway.v4OrderIds().get(0));
		runPolling(() -> payResult != null);
		assertEquals(0, payResult[0]);
		// The result string must verify against the platform public key, so the check covers the
		// signature as well as the result code.
		assertTrue(FenteNixOrderUtils.checkPayResult((String) payResult[1], FenteNixGateway.PLATFORM_PUBLIC_KEY));
		// The balance drops from 1000 to 400 once the 600 order is paid.
		assertEquals(400, gateway.v4BalanceOf(PHONE));
	}

	@Test
	public void gameCardPayGoesThroughTheCardScreen() throws Exception {
		openSession(pricing(600));
		signIn(0);
		PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class).setup().get();
		click(hub, null, "ll_more_paytype");
		// Row 3 is only reachable after "ll_more_paytype" expands the full list, and that list is
		// submitted with the hover button rather than the bottom one.
		payTypeList(hub).performItemClick(null, 3, 0); // 游戏点卡
		click(hub, null, "tv_bottom_submit_btn_hover");
		run(() -> shadowOf(hub).peekNextStartedActivity() != null);

		GamepayActivity card = Robolectric.buildActivity(GamepayActivity.class, shadowOf(hub).getNextStartedActivity())
				.setup().get();
		// A 17-digit card number and an 18-digit password are entered, which the card screen
		// accepts before submitting.
		type(card, null, "et_card_no", "12345678901234567");
		type(card, null, "et_card_pwd", "123456789012345678");
		click(card, null, "btn_card_submit");
		run(() -> gateway.v4OrderIds().size() == 1);
		gateway.markV4Paid(gateway.v4OrderIds().get(0));
		runPolling(() -> payResult != null);
		assertEquals(0, payResult[0]);
	}

	@Test
	public void signingInFromTheCashierShowsTheAccount() throws Exception {
		openSession(pricing(600));
		// The account exists on the gateway but has not signed in, so the title bar starts at "登录"
		// and the balance of 300 can only come from the login.
		gateway.addV4Account(PHONE, PWD, 300);
		PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class).setup().get();
		assertEquals("登录", text(hub, null, "activity_title_bar_right"));
		click(hub, null, "activity_title_bar_right");
		View root = UiHolder.getInstance().getRootView();
		type(hub, root, "et_login_ui_input_account", PHONE);
		type(hub, root, "et_login_ui_input_password", PWD);
		click(hub, root, "tv_login_ui_submit");
		run(() -> "个人中心".equals(text(hub, null, "activity_title_bar_right")));
		assertEquals(300, CashierPricing.getInstance().getVC());
	}

	@Test
	public void backAndConfirmCancelsWithCode2() throws Exception {
		openSession(pricing(600));
		PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class).setup().get();
		// Confirming the back dialog reports code 2 through the pay callback and finishes the
		// cashier at once, without waiting on the network.
		hub.onBackPressed();
		pressDialog(hub, "b_positive_button");
		assertEquals(2, payResult[0]);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void aBlockedDefaultRowIsNotPaid() throws Exception {
		JSONObject pricing = pricing(600);
		// Marks the first pay type (the coin row) as blocked, so submitting the default selection
		// has to fall through to the next row.
		pricing.getJSONObject("Data").getJSONArray("PayTypes").getJSONObject(0).put("Block", "维护中");
		openSession(pricing);
		signIn(1000);
		PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class).setup().get();
		click(hub, null, "tv_bottom_submit_btn");
		// the next row, Alipay, is paid on its web page
		run(() -> shadowOf(hub).peekNextStartedActivity() != null);
		// The order travels to the web page as the serializable extra "PARAM_ORDERBEAN", so its
		// pay type key shows which row was actually used.
		OrderBean order = (OrderBean) shadowOf(hub).getNextStartedActivity().getSerializableExtra("PARAM_ORDERBEAN");
		assertEquals("alipay", order.getPayTypeKey());
	}
}
