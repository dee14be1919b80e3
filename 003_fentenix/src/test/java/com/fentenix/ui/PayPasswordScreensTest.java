/*
 * Drives the pay-password screens through the shared session, which is built fresh for each test.
 * Each test starts a 1.0 payment, sets the password 123456 through the set-password screen, and
 * then passes the check screen before the screen it guards opens. One test goes on to the
 * small-amount no-password limit and saves an amount. The other enters a wrong password, closes
 * the tip dialog, and then changes the password.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.ui.activity.AccountCheckPasswordActivity;
import com.fentenix.ui.activity.AccountModifyPasswordActivity;
import com.fentenix.ui.activity.AccountSmallAmountValueActivty;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayPasswordScreensTest extends ScreenTest {

	/**
	 * The right password leads to the limit screen, whose tip mentions 50元 and whose list holds
	 * four amounts; picking one and submitting finishes the screen with a save toast.
	 */
	@Test
	public void setsThePasswordThenTheNoPasswordLimitAfterTheCheck() throws Exception {
		PayHubActivity hub = s.pay(1.0, PayHubActivity.class);
		s.setPayPassword(hub, "123456");
		// The check screen opens first, and the limit screen appears only after the correct
		// password is typed.
		hub.modifyValues();
		AccountCheckPasswordActivity check = s.open(AccountCheckPasswordActivity.class);
		// Typing the six digits is enough to go on; no button is pressed on the check screen.
		s.type(check, "passwordEditText", "123456");
		AccountSmallAmountValueActivty limit = s.open(AccountSmallAmountValueActivty.class);
		assertTrue(s.text(limit, "tv_amount_tips").contains("50元"));
		s.view(limit, "btn_account_amount_set").performClick();
		// The list sits somewhere under ll_listview, so ScreenSession.list searches that view tree
		// for the first ListView.
		ListView amounts = ScreenSession.list(s.view(limit, "ll_listview"));
		assertEquals(4, amounts.getAdapter().getCount());
		// Position 1 with id 1 selects the second of the four amounts.
		amounts.performItemClick(null, 1, 1);
		s.view(limit, "btn_submit").performClick();
		// run keeps pumping the app until the screen finishes after the save reply, or gives up
		// after its 40 rounds.
		assertTrue(s.run(() -> limit.isFinishing()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A wrong password shows a CommonDialog with the error tip; the right one opens the change
	 * screen, where mismatched entries toast and matching ones finish it.
	 */
	@Test
	public void aWrongPasswordIsToldAndTheRightOneLeadsToTheChange() throws Exception {
		PayHubActivity hub = s.pay(1.0, PayHubActivity.class);
		s.setPayPassword(hub, "123456");
		hub.modifyPassword();
		AccountCheckPasswordActivity check = s.open(AccountCheckPasswordActivity.class);
		s.type(check, "passwordEditText", "000000");
		assertTrue(s.run(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("支付密码错误", ((TextView) tip.findViewById(ResourceHelper.getId(check, "tv_tip"))).getText().toString());
		// The tip is closed through its positive button before the right password is typed again.
		tip.findViewById(ResourceHelper.getId(check, "b_positive_button")).performClick();
		s.type(check, "passwordEditText", "123456");
		AccountModifyPasswordActivity change = s.open(AccountModifyPasswordActivity.class);
		// The new password is entered twice; 111111 and then 222222 differ, so the screen asks
		// again.
		s.type(change, "passwordEditText", "111111");
		s.type(change, "passwordEditText", "222222");
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// Two equal entries complete the change.
		s.type(change, "passwordEditText", "654321");
		s.type(change, "passwordEditText", "654321");
		assertTrue(s.run(() -> change.isFinishing()));
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
	}
}
