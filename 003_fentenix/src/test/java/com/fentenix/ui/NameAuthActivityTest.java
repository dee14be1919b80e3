/*
 * Takes a payment through real-name authentication. The gateway requires it, the user accepts the
 * prompt, fills in a name and an ID number, and confirms the final warning. The user then reaches
 * the cashier, and the gateway has received the /c/rn-auth request.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fentenix.auth.NameAuthActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NameAuthActivityTest extends ScreenTest {

	@Test
	public void askedForItTheUserAuthenticatesAndReachesTheCashier() throws Exception {
		s.gateway.setRealNameRequired(true);
		s.startPay(1.0);
		assertTrue(s.run(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
		assertEquals("根据规定，支付前需要完成实名认证", s.press("b_positive_button"));
		NameAuthActivity auth = s.open(NameAuthActivity.class);
		s.type(auth, "et_name_auth_input_name", "张三");
		s.type(auth, "et_name_auth_input_idno", "11010519491231002");
		// With 17 characters the submit button stays disabled. The 18-character value, ending in
		// X, is typed next and submitted.
		assertFalse(s.view(auth, "btn_name_auth_submit").isEnabled());
		s.type(auth, "et_name_auth_input_idno", "11010519491231002X");
		s.view(auth, "btn_name_auth_submit").performClick();
		assertEquals("认证资料，一旦提交，不可更改！", s.press("b_positive_button"));
		s.open(PayHubActivity.class);
		assertTrue(s.gateway.paths().contains("/c/rn-auth"));
	}
}
