/*
 * Tests the recharge path that starts from the pay hub's charge button: the amount list, coupon
 * redemption, the confirm screen, and payment through the UnionPay channel. rowText reads a
 * TextView out of a single adapter row by resource name, so a row can be checked without being
 * attached to its list. The second test sets the UnionPay SDK's result, pays the newest order at
 * the gateway, and reads the balance back from the gateway.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.activity.normalpay.ChoiceAmountActivity;
import com.fentenix.ui.activity.normalpay.EnsureChargeActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeScreensTest extends ScreenTest {

	/**
	 * Resolves the id by name against the row's own context, so no activity is needed to look it
	 * up.
	 */
	static String rowText(View row, String id) {
		return ((TextView) row.findViewById(ResourceHelper.getId(row.getContext(), id))).getText().toString();
	}

	@Test
	public void choiceAmountListsAmountsRedeemsACouponAndGoesOn() throws Exception {
		PayHubActivity hub = s.pay(1.0, PayHubActivity.class);
		// Registers coupon code GIFT worth 500 before the charge screen opens, so that redeeming
		// it later succeeds.
		s.gateway.addCoupon("GIFT", 500);
		s.view(hub, "btn_charge").performClick();
		ChoiceAmountActivity choice = s.open(ChoiceAmountActivity.class);
		ListView list = (ListView) s.view(choice, "listView1");
		// The adapter is set only after the amount list reply arrives, so the test waits for it.
		assertTrue(s.run(() -> list.getAdapter() != null));
		ListAdapter amounts = list.getAdapter();
		assertEquals(3, amounts.getCount());
		// The third of the three rows is 100 with a 10% bonus tip.
		View row = amounts.getView(2, null, list);
		assertEquals("100云海币", rowText(row, "tv_charge_amount"));
		assertEquals("送10%", rowText(row, "tv_charge_discount"));
		// a recycled row of an amount without discount shows none
		View recycled = amounts.getView(0, row, list);
		assertEquals(View.GONE, recycled.findViewById(ResourceHelper.getId(choice, "tv_charge_discount")).getVisibility());

		// A code typed into the amount field and confirmed with the sure button is redeemed as a
		// coupon.
		s.type(choice, "choice_amount_et", "GIFT");
		s.view(choice, "choice_amount_sure").performClick();
		assertTrue(s.run(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
		// press reads the dialog's message before clicking, so it returns the success text.
		assertEquals("充值成功，获得500三星币", s.press("b_positive_button"));
		// The 500 coupon shows as 5.00, so the balance text is in hundredths.
		assertTrue(s.run(() -> s.text(choice, "tv_choice_amount_balance").contains("5.00")));

		// An amount is selected by clicking the row's item_lin; position 1 then shows as 50 on the
		// confirm screen.
		amounts.getView(1, null, list).findViewById(ResourceHelper.getId(choice, "item_lin")).performClick();
		s.view(choice, "next_bt").performClick();
		EnsureChargeActivity ensure = s.open(EnsureChargeActivity.class);
		assertEquals("50乐享币", s.text(ensure, "tv_ensure_charge_amount"));
	}

	/**
	 * Picks the first amount, confirms it, and chooses the second pay type (UnionPay) set to
	 * succeed; the success toast and the stored balance follow.
	 */
	@Test
	public void chargeWithUnionPayAddsToTheBalance() throws Exception {
		s.pay(1.0, PayHubActivity.class);
		s.view(s.open(PayHubActivity.class), "btn_charge").performClick();
		ChoiceAmountActivity choice = s.open(ChoiceAmountActivity.class);
		ListView amounts = (ListView) s.view(choice, "listView1");
		assertTrue(s.run(() -> amounts.getAdapter() != null));
		amounts.getAdapter().getView(0, null, amounts).findViewById(ResourceHelper.getId(choice, "item_lin")).performClick();
		s.view(choice, "next_bt").performClick();
		s.view(s.open(EnsureChargeActivity.class), "ensure_charge_btn").performClick();
		ChargeActivity charge = s.open(ChargeActivity.class);
		// ll_charge_listview wraps the list, and the wait lasts until the pay types list has been
		// built.
		assertTrue(s.run(() -> ScreenSession.list(s.view(charge, "ll_charge_listview")) != null));
		ListView types = ScreenSession.list(s.view(charge, "ll_charge_listview"));
		assertEquals("银联", rowText(types.getAdapter().getView(1, null, types), "tv_pay_type_name"));
		// Set before the item click so that the UnionPay screen reports success.
		PayActivity.setPayResult("success");
		types.performItemClick(null, 1, 1);
		// The payment itself is made at the gateway by the test; the toast is then waited for.
		s.payNewestOrder();
		assertTrue(s.run(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast())));
		// The balance is read straight from the gateway for the first user it knows.
		assertEquals(1000, s.gateway.balanceOf(s.userId()));
	}
}
