/*
 * Exercises the login screens against the test server. Covered are SMS code login with its
 * validation toasts and its guard against a second tap, the agreement gate, guest sign-up, a
 * failed guest login, password login with an old account, and the SMS code screen. Several tests
 * open a screen a second time with nothing typed. A saved token or account then logs in again,
 * adding a result but no second register callback. Result strings are "code:msg", where 3 is a
 * successful login and 4 a failed one.
 */
package com.garrovio.freesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrovio.freesdk.FreeSdkTestBase;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginScreensTest extends FreeSdkTestBase {
    private static final String PHONE = "13800138000";

    /**
     * Sends a code from the login screen and waits until the server has answered, so
     * smsCode(phone) can be read right after.
     */
    private void sendSmsCode(YLLoginActivity login, String phone) {
        type(login, "et_username", phone);
        click(login, "get_sms_code");
        waitForToast("验证码已发送");
    }

    @Test
    public void firstSmsLoginRegistersThenTheTokenLogsInAutomatically() {
        YLLoginActivity login = loginScreen();
        sendSmsCode(login, PHONE);
        type(login, "et_sms_code", server.smsCode(PHONE));
        click(login, "bt_login");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("3:") && results.get(0).contains("注册成功"));
        assertEquals("true:" + PHONE, registered.get(0));
        assertTrue(login.isFinishing());
        // After login the saved access token and the YLUser singleton's token are the same value.
        assertEquals(YLSPUtil.getSPString(game, "token_access"), YLUser.getInstance().getToken());

        // A fresh login screen with no intent uses the saved token, giving a second result with
        // "登录成功" and no new register callback.
        Robolectric.buildActivity(YLLoginActivity.class).setup();
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("3:") && results.get(1).contains("登录成功"));
        assertEquals(1, registered.size());
    }

    @Test
    public void smsLoginReportsWrongNumbersCodesAndEmptyFields() {
        // With no register callback set, a first SMS login still succeeds and nothing is recorded
        // in registered.
        FreePlatform.getInstance().setRegisterCallback(null);
        YLLoginActivity login = loginScreen();
        click(login, "get_sms_code");
        // An empty phone number is refused locally, so the toast is read at once; the malformed
        // number below is awaited instead.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, "et_username", "12345");
        click(login, "get_sms_code");
        waitForToast("请输入正确的手机号");
        sendSmsCode(login, PHONE);
        type(login, "et_sms_code", wrongSmsCode(PHONE));
        click(login, "bt_login");
        waitForToast("验证码错误");
        // A wrong code produces only a toast and no callback result.
        assertTrue(results.isEmpty());
        type(login, "et_sms_code", server.smsCode(PHONE));
        click(login, "bt_login");
        waitFor(() -> !results.isEmpty());
        assertTrue(registered.isEmpty());
    }

    @Test
    public void aSecondTapBeforeTheAnswerSendsNoSecondCode() {
        YLLoginActivity login = loginScreen();
        type(login, "et_username", PHONE);
        // Counts toasts before two quick taps; after a one-second wait exactly one new toast must
        // exist, so the second tap sent no request and showed nothing.
        int toasts = ShadowToast.shownToastCount();
        click(login, "get_sms_code");
        click(login, "get_sms_code");
        waitForToast("验证码已发送");
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void theAgreementGatesTheButtonsButNotTheAgreementItself() {
        // The agreement is left unticked here: the code button only toasts, the agreement link
        // still opens its screen, and the server never issues a code.
        FreePlatform.getInstance().login(game);
        YLLoginActivity login = open(YLLoginActivity.class);
        type(login, "et_username", PHONE);
        click(login, "get_sms_code");
        assertEquals("请同意用户协议方可进入游戏", ShadowToast.getTextOfLatestToast());
        click(login, "tv_user_agreements");
        open(YLUser_AgreementsActivity.class);
        assertEquals(null, server.smsCode(PHONE));
    }

    @Test
    public void guestSignUpShowsTheNewAccountAndLogsInAgainByItself() {
        YLLoginActivity login = loginScreen();
        click(login, "tv_onekey_login");
        YLYoukeLoginActivity youke = open(YLYoukeLoginActivity.class);
        // The guest screen fills in a generated account beginning with "yk" once the server
        // answers.
        waitFor(() -> text(youke, "et_username").startsWith("yk"));
        String account = text(youke, "et_username");
        String password = text(youke, "et_password");
        agree(youke);
        click(youke, "bt_login");
        YLYoukeLoginedActivity shown = open(YLYoukeLoginedActivity.class);
        assertTrue(text(shown, "tv_youke_account").contains(account));
        assertTrue(text(shown, "tv_youke_password").contains(password));
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("3:"));
        assertEquals("true:" + account, registered.get(0));

        // Reopening the guest screen logs in with the saved guest credentials, adding a second
        // result while registered stays at one.
        Robolectric.buildActivity(YLYoukeLoginActivity.class).setup();
        waitFor(() -> results.size() == 2);
        assertEquals(1, registered.size());
    }

    @Test
    public void aFailedGuestLoginKeepsTheScreenAndReportsFour() {
        // Saved values make the guest screen start with an existing account; a wrong password then
        // reports code 4 and leaves the screen open.
        YLSPUtil.putSPString(game, "account", "player01");
        YLSPUtil.putSPString(game, "token_access", "secret1");
        YLSPUtil.putSPString(game, "phoneNumber", "");
        YLYoukeLoginActivity youke = Robolectric.buildActivity(YLYoukeLoginActivity.class).setup().get();
        waitFor(() -> text(youke, "et_username").startsWith("yk"));
        agree(youke);
        type(youke, "et_password", "wrong-password");
        click(youke, "bt_login");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("4:") && results.get(0).contains("账号或密码错误"));
        assertTrue(!youke.isFinishing());
    }

    @Test
    public void oldAccountLoginAndItsAutoLogin() {
        server.addAccount("player01", "secret1", "0");
        YLLoginActivity login = loginScreen();
        click(login, "tv_old_login");
        YLOldLoginActivity old = open(YLOldLoginActivity.class);
        type(old, "et_username", "player01");
        type(old, "et_password", "secret1");
        click(old, "bt_login");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("3:"));
        assertEquals("player01", YLUser.getInstance().getAccount());

        // An old-login screen opened with an empty intent logs in again by itself from the saved
        // account.
        Robolectric.buildActivity(YLOldLoginActivity.class, new Intent()).setup();
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("3:"));
    }

    @Test
    public void theSmsCodeScreenLogsInWithTheCodeSentToTheStoredPhone() {
        YLLoginActivity login = loginScreen();
        sendSmsCode(login, PHONE);
        YLPhoneRegisterActivity sms = Robolectric.buildActivity(YLPhoneRegisterActivity.class).setup().get();
        // The SMS code screen shows the phone number stored when the login screen sent the code,
        // prefixed with "发送至".
        assertEquals("发送至" + PHONE, text(sms, "userPhone"));
        type(sms, "et_smscode", server.smsCode(PHONE));
        click(sms, "bt_auth_code");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("3:"));
        assertEquals("true:" + PHONE, registered.get(0));
        assertTrue(sms.isFinishing());
    }
}
