/*
 * Drives the account dialog end to end against the stub gateway, using the view helpers and
 * polling `run` inherited from F002Base. The tests cover registering a phone, resetting its
 * password through SMS codes, and keeping the code button disabled while a countdown is running.
 * `openLogin` opens the "login_ui" page and stores whichever auth callback fires in `authResult`,
 * which the tests poll until it is set. `requestCode` relies on the shared id pattern
 * "<prefix>_<panel>_ui_...", so the register and retrieve_password panels can reuse the same
 * steps.
 */
package com.fentenix.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fentenix.F002Base;
import com.fentenix.account.auth.login.AuthNavigator;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.RegisterResponse;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

/** The account dialog: registration and password retrieval by SMS code, and the code countdown. */
public class AccountPanelsTest extends F002Base {

	/**
	 * Holds a `Response` on success or the failure JSON on failure; it stays null until a callback
	 * fires, which is why the tests wait for it to become non-null.
	 */
	private Object authResult;

	/**
	 * Both callbacks write the same field, so a test can tell success from failure only by the
	 * type it reads afterwards.
	 */
	private View openLogin() {
		AuthNavigator.startAuth(game, new HashMap<String, String>(), "login_ui", new IAuthCallback() {
			public void onSuccess(Response response) {
				authResult = response;
			}

			public void onFail(JSONObject json) {
				authResult = json;
			}
		});
		return UiHolder.getInstance().getRootView();
	}

	/**
	 * Waits for the "已发送" label before reading the code from the gateway, because `smsCodeOf` can
	 * only return a code after the send request has reached the gateway.
	 */
	private void requestCode(View root, String panel) {
		type(game, root, "et_" + panel + "_ui_input_phone_number", PHONE);
		click(game, root, "tv_" + panel + "_ui_verification_code");
		run(() -> text(game, root, "tv_" + panel + "_ui_verification_code").startsWith("已发送"));
		type(game, root, "et_" + panel + "_ui_input_verification_code", gateway.smsCodeOf(PHONE));
		click(game, root, "tv_" + panel + "_ui_next_step");
	}

	@Test
	public void registersAPhoneWithItsSmsCode() {
		View root = openLogin();
		click(game, root, "tv_login_ui_register");
		requestCode(root, "register");
		// The password form appears only after the gateway has accepted the SMS code, so typing
		// into it any earlier would hit a hidden view.
		run(() -> view(game, root, "rl_set_password_layout").getVisibility() == View.VISIBLE);
		type(game, root, "et_set_password_ui_input_password", "abc123");
		type(game, root, "et_set_password_ui_input_confirm_password", "abc123");
		click(game, root, "tv_set_password_ui_submit");
		run(() -> authResult != null);
		assertTrue(authResult instanceof RegisterResponse);
		// Reads back the password the gateway stored, which shows that the value typed in the form
		// reached the server unchanged.
		assertEquals("abc123", gateway.v4PasswordOf(PHONE));
	}

	@Test
	public void retrievesThePasswordWithItsSmsCode() {
		// The account must already exist with a different password, so the final assertion can
		// only pass if the reset really changed it.
		gateway.addV4Account(PHONE, "old111", 0);
		View root = openLogin();
		click(game, root, "tv_login_ui_forget_password");
		requestCode(root, "retrieve_password");
		run(() -> view(game, root, "rl_set_new_password_layout").getVisibility() == View.VISIBLE);
		type(game, root, "et_set_new_password_ui_input_password", "new222");
		type(game, root, "et_set_new_password_ui_input_confirm_password", "new222");
		click(game, root, "tv_set_new_password_ui_submit");
		run(() -> authResult != null);
		assertEquals("new222", gateway.v4PasswordOf(PHONE));
	}

	@Test
	public void noSecondCodeDuringTheCountdown() {
		View first = openLogin();
		click(game, first, "tv_login_ui_register");
		type(game, first, "et_register_ui_input_phone_number", PHONE);
		click(game, first, "tv_register_ui_verification_code");
		run(() -> text(game, first, "tv_register_ui_verification_code").startsWith("已发送"));
		// closed and opened again while the countdown runs
		View root = openLogin();
		click(game, root, "tv_login_ui_register");
		type(game, root, "et_register_ui_input_phone_number", PHONE);
		// The second dialog is opened while the first countdown is still running, so a disabled
		// button shows that the countdown state is kept across dialog instances.
		assertFalse(view(game, root, "tv_register_ui_verification_code").isEnabled());
	}
}
