/*
 * Checks that a payment ends with PAY_ERROR and the sign-in notice when the account app cannot
 * sign the player in. One test gets a failed sign-in from the app, and the other has the app's
 * package removed. Both tests press the dialog button, then expect the game's callback result and
 * the login screen finishing.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.stubs.SamsungAccountApp;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.SamsungAccountActivity;
import com.fentenix.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SamsungAccountActivityTest extends ScreenTest {

	@Test
	public void withoutASamsungSignInThePaymentEndsWithTheNotice() throws Exception {
		// The app's next sign-in fails with this code and message.
		SamsungAccountApp.failNext("SAC_0102", "user cancelled");
		s.startPay(1.0);
		SamsungAccountActivity login = s.open(SamsungAccountActivity.class);
		assertTrue(s.run(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
		assertEquals("请确认已使用三星手机并已登录三星账号", s.press("b_positive_button"));
		// The callback arrives only after the dialog is dismissed, so run waits for it; each entry
		// is code, sign and message.
		assertTrue(s.run(() -> !s.results.isEmpty()));
		assertEquals(FenteNix.PAY_ERROR, s.results.get(0)[0]);
		// Index 2 is the message, which ends with the notice text.
		assertTrue(((String) s.results.get(0)[2]).endsWith("请确认已使用三星手机并已登录三星账号"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void withoutTheAccountAppThePaymentEndsWithTheNotice() throws Exception {
		// With the package gone and activity checks on, Robolectric refuses to start the app's
		// screens.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(SamsungAccountApp.PACKAGE);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		s.startPay(1.0);
		SamsungAccountActivity login = s.open(SamsungAccountActivity.class);
		assertTrue(s.run(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
		assertEquals("请确认已使用三星手机并已登录三星账号", s.press("b_positive_button"));
		assertTrue(s.run(() -> !s.results.isEmpty()));
		assertEquals(FenteNix.PAY_ERROR, s.results.get(0)[0]);
		assertTrue(login.isFinishing());
	}
}
