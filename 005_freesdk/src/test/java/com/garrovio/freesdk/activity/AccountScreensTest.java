/*
 * Walks the account screens end to end against the test server started in FreeSdkTestBase. Covered
 * are captcha registration, phone registration, password recovery, the static info screens, phone
 * binding through updateAccount and real-name authentication. Each test drives views by resource
 * name and idles the main looper until HTTP answers arrive. It checks both the game's recorded
 * callbacks and what the server stored. Wrong codes are entered before correct ones so that each
 * flow's error toast or failure result is checked on the way.
 */
package com.garrovio.freesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.garrovio.freesdk.FreeSdkTestBase;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AccountScreensTest extends FreeSdkTestBase {
    private static final String PHONE = "13900139000";

    @Test
    public void normalRegistrationChecksTheCaptchaThenRegistersAndLogsIn() throws Exception {
        YLLoginActivity login = loginScreen();
        click(login, "tv_old_login");
        click(open(YLOldLoginActivity.class), "bt_register");
        YLNormalRegisterActivity reg = open(YLNormalRegisterActivity.class);
        String id = YLUtil.getPhoneID(reg);
        // Waits until the server has issued a captcha for this device's id and the screen shows an
        // image; the id comes from the same getPhoneID the SDK uses.
        waitFor(() -> server.captcha(id) != null && ((ImageView) view(reg, "iv_auth_code")).getDrawable() != null);
        agree(reg);
        type(reg, "et_username", "newbie01");
        type(reg, "et_password", "secret1");
        // Chooses a code that is sure to differ from the issued captcha.
        type(reg, "et_auth_code", server.captcha(id).equals("0000") ? "1111" : "0000");
        click(reg, "bt_finish");
        waitForToast("验证码错误");
        // Waits for the server to hold a captcha again before reading the one to type.
        waitFor(() -> server.captcha(id) != null);
        type(reg, "et_auth_code", server.captcha(id));
        click(reg, "bt_finish");
        waitFor(() -> !registered.isEmpty());
        assertEquals("true:newbie01", registered.get(0));
        // Result code 3 with a JSON payload carrying the account shows the new account was logged
        // in right after registering.
        assertTrue(results.get(0).startsWith("3:{") && results.get(0).contains("\"account\":\"newbie01\""));
        assertTrue(server.passwordOk("newbie01", "secret1"));
        // Registration saves the credentials to account.txt in the app's external files directory.
        String saved = new String(Files.readAllBytes(new File(reg.getExternalFilesDir(""), "account.txt").toPath()), "UTF-8");
        assertTrue(saved.contains("username:newbie01"));
    }

    @Test
    public void theRegisterScreenClosesWithoutTheAgreement() {
        YLLoginActivity login = loginScreen();
        click(login, "tv_old_login");
        click(open(YLOldLoginActivity.class), "bt_register");
        YLNormalRegisterActivity reg = open(YLNormalRegisterActivity.class);
        click(reg, "iv_back");
        // Leaving the register screen starts the old-login screen again and finishes itself.
        assertEquals(YLOldLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(reg.isFinishing());
    }

    private void sendSmsCode(Activity screen) {
        type(screen, "et_phone_number", PHONE);
        click(screen, "bt_get_auth_code");
        // The phone field, send button and sent toast share the same ids across the screens this
        // helper drives.
        waitForToast("验证码已发送");
    }

    @Test
    public void phoneRegistrationSendsAnSmsCodeAndReturnsToLoginWithTheAccount() {
        YLLoginActivity login = loginScreen();
        click(login, "bt_register");
        YLPhoneNumRegisterActivity reg = open(YLPhoneNumRegisterActivity.class);
        sendSmsCode(reg);
        type(reg, "et_auth_code", server.smsCode(PHONE));
        type(reg, "et_new_pw", "short");
        click(reg, "bt_finish_register");
        // "short" has 5 characters and is rejected locally, so the toast is checked at once
        // without waiting.
        assertEquals("密码不能少于6位数字或字母", ShadowToast.getTextOfLatestToast());
        type(reg, "et_new_pw", "secret1");
        click(reg, "bt_finish_register");
        // A successful phone registration starts the login screen with the phone number as the
        // username extra.
        Intent back = nextStarted();
        assertEquals(YLLoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(PHONE, back.getStringExtra("username"));
        assertEquals("true:" + PHONE, registered.get(0));
        assertTrue(server.passwordOk(PHONE, "secret1"));
    }

    @Test
    public void passwordRecoveryResetsThePasswordAndTheLoginScreenLogsIn() {
        server.addAccount("player01", "secret1", PHONE);
        YLSPUtil.putSPString(game, "account", "player01");
        // With an account and token saved, login opens the screen through an intent; the
        // controller is kept so newIntent can be delivered later.
        YLSPUtil.putSPString(game, "token_access", "an-old-token");
        FreePlatform.getInstance().login(game);
        ActivityController<YLLoginActivity> login = Robolectric.buildActivity(YLLoginActivity.class, nextStarted()).setup();
        agree(login.get());
        click(login.get(), "tv_find_pwd");
        YLPwBackActivity back = open(YLPwBackActivity.class);
        sendSmsCode(back);
        type(back, "et_new_pw", "newpass1");
        type(back, "et_auth_code", wrongSmsCode(PHONE));
        click(back, "bt_pwfind_next");
        waitForToast("验证码错误");
        type(back, "et_auth_code", server.smsCode(PHONE));
        click(back, "bt_pwfind_next");
        // Recovery returns to the already-open login screen through newIntent, which then logs in
        // and reports code 3.
        login.newIntent(nextStarted());
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("3:"));
        assertTrue(server.passwordOk("player01", "newpass1"));
    }

    @Test
    public void theStaticScreensShowTheSavedFileAndClose() {
        YLUser_findpwd findpwd = Robolectric.buildActivity(YLUser_findpwd.class).setup().get();
        // The screen's text names the external files path of account.txt for this package.
        assertTrue(text(findpwd, "tv_find_pwd").contains("Android/data/" + findpwd.getPackageName() + "/files/account.txt"));
        click(findpwd, "iv_back");
        assertTrue(findpwd.isFinishing());
        YLUser_AgreementsActivity agreements = Robolectric.buildActivity(YLUser_AgreementsActivity.class).setup().get();
        click(agreements, "iv_back");
        assertTrue(agreements.isFinishing());
    }

    @Test
    public void updateAccountBindsAPhoneToTheLastAccount() {
        server.addAccount("player01", "secret1", "0");
        // Saves the last account record that updateAccount binds a phone to.
        YLUserLocalData.setUserList(game, "player01", "secret1");
        FreePlatform.getInstance().updateAccount();
        YLPhoneNumBindingActivity bind = open(YLPhoneNumBindingActivity.class);
        sendSmsCode(bind);
        type(bind, "et_auth_code", wrongSmsCode(PHONE));
        click(bind, "bt_binding");
        // A wrong code reports result 13 with "绑定失败"; the right code reports 12 with "绑定成功".
        waitForResult("13:绑定失败");
        type(bind, "et_auth_code", server.smsCode(PHONE));
        click(bind, "bt_binding");
        waitForResult("12:绑定成功");
        assertEquals(PHONE, server.phoneOf("player01"));
    }

    @Test
    public void updateAccountWithoutAnAccountRecordSaysTheAccountIsInvalid() {
        // With no saved account record, the binding screen toasts and closes at once.
        FreePlatform.getInstance().updateAccount();
        YLPhoneNumBindingActivity bind = open(YLPhoneNumBindingActivity.class);
        assertEquals("需要绑定的账号无效", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void realNameAuthenticationRecordsTheNameAndClosesBothScreens() {
        server.addAccount("player01", "secret1", "0");
        YLSPUtil.putSPString(game, "account", "player01");
        FreePlatform.getInstance().auth();
        YLAuthenticationActivity prompt = open(YLAuthenticationActivity.class);
        click(prompt, "bt_auth");
        YLAuthActivity form = open(YLAuthActivity.class);
        type(form, "et_name", "张三");
        type(form, "et_auth", "123");
        click(form, "bt_auth");
        // "123" is rejected locally, so the toast is checked without waiting.
        assertEquals("请输入有效的身份证号", ShadowToast.getTextOfLatestToast());
        type(form, "et_auth", "ABCDEFGHIJKLMNOPQR");
        click(form, "bt_auth");
        // An 18-character value passes the local length check but is refused by the server, and no
        // name is recorded.
        waitForToast("身份证号码有误");
        assertNull(server.realName("player01"));
        type(form, "et_auth", "11010519491231002X");
        click(form, "bt_auth");
        waitFor(form::isFinishing);
        assertEquals("张三", server.realName("player01")[0]);
        // The form's result is delivered to the prompt by hand, and the prompt finishes once it
        // receives it.
        shadowOf(prompt).receiveResult(new Intent(prompt, YLAuthActivity.class),
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(prompt.isFinishing());
    }
}
