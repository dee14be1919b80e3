/*
 * Checks the personal centre: the account and balance it shows, the recharge entry, and changing
 * the login password. Both tests open a session and sign in through F002Base first. The password
 * change is a two-step dialog in `UiHolder`: the old password is checked before the new-password
 * form becomes visible.
 */
package com.fentenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fentenix.F002Base;
import com.fentenix.account.view.UiHolder;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.ui.activity.normalpay.ChargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The personal centre: account and balance, recharge list, change of the login password. */
public class PersonCenterActivityTest extends F002Base {

	@Test
	public void showsTheAccountAndOpensTheRechargeList() throws Exception {
		openSession(pricing(600));
		// A balance of 1250 is shown as "125.0", so the centre displays the balance divided by 10.
		signIn(1250);
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		assertEquals(PHONE, text(center, null, "tv_person_center_phone_num"));
		assertEquals("125.0", text(center, null, "tv_person_center_ipay_money"));

		click(center, null, "tv_person_center_recharge");
		run(() -> shadowOf(center).peekNextStartedActivity() != null);
		assertEquals(ChargeActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		// The recharge list, fetched when the recharge entry is opened, holds three preset choices
		// in `CashierPricing`.
		assertEquals(3, CashierPricing.getInstance().getChargeSelectsList().size());
	}

	@Test
	public void changesTheLoginPasswordAfterTheOldOneIsChecked() throws Exception {
		openSession(pricing(600));
		signIn(0);
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		click(center, null, "rl_person_center_change_password");
		View root = UiHolder.getInstance().getRootView();
		type(center, root, "et_modify_password_ui_input_password", PWD);
		click(center, root, "tv_modify_password_ui_submit");
		// The form for the new password appears only after the gateway accepts the old one, so
		// this wait separates the two steps.
		run(() -> view(center, root, "rl_set_password_modify_layout").getVisibility() == View.VISIBLE);

		type(center, root, "et_set_password_modify_ui_input_password", "new333");
		type(center, root, "et_set_password_modify_ui_input_password_repeat", "new333");
		click(center, root, "tv_set_password_modify_ui_confirm");
		// Waits for both the stored password and the dialog closing, since the dialog hides only
		// after the change succeeds.
		run(() -> "new333".equals(gateway.v4PasswordOf(PHONE)) && !UiHolder.getInstance().getDialog().isShowing());
	}
}
