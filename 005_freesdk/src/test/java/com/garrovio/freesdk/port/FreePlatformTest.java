/*
 * Tests FreePlatform's init, login, switchAccount and logout against the server that
 * FreeSdkTestBase starts, after its setup has already run a successful init. Endpoints are kept in
 * shared preferences, so some tests overwrite them to reach failing paths. Each test checks the
 * "code:msg" results, the dialog shown, or the next activity started.
 */
package com.garrovio.freesdk.port;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.example.stubs.FreeSdkServer;
import com.garrovio.freesdk.FreeSdkTestBase;
import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLNoticeActivity;
import com.garrovio.freesdk.entities.YLNoticeResponedEntity;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class FreePlatformTest extends FreeSdkTestBase {

    @Test
    public void initReadsTheMetaDataAndStoresTheEndpointUrls() {
        // init stored the appid "1001" and each endpoint as server.base() plus its path, for
        // example "/api.php/loginAction".
        assertEquals("1001", YLSPUtil.getSPString(game, "appid"));
        assertEquals(server.base() + "/api.php/loginAction", YLSPUtil.getSPString(game, "loginAction"));
    }

    @Test
    public void initReportsFailureWhenTheServerCannotBeReached() throws Exception {
        // A server that is started and then stopped leaves a URL with nothing listening. It is
        // passed with spaces around it. init's callback adds to the same results list, so
        // waitForResult looks for "2:网络异常" there.
        FreeSdkServer gone = new FreeSdkServer().start();
        gone.stop();
        FreePlatform.getInstance().setUrl(" " + gone.getUrl() + " ");
        FreePlatform.getInstance().init(game, (code, msg) -> results.add(code + ":" + msg));
        waitForResult("2:网络异常");
    }

    @Test
    public void loginOffersAnOptionalUpdateThenShowsTheNotice() {
        // Version 99 with force false gives a dialog that has a negative button, and pressing it
        // moves on to the notice. YLNoticeActivity gets the notice entity serialized under
        // "message", inside a bundle extra also named "message".
        server.publishUpdate(99, false, server.base() + "/game.apk", "修复若干问题");
        server.setNotice("今晚维护");
        FreePlatform.getInstance().login(game);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent notice = nextStarted();
        assertEquals(YLNoticeActivity.class.getName(), notice.getComponent().getClassName());
        YLNoticeResponedEntity entity = (YLNoticeResponedEntity) notice.getBundleExtra("message").getSerializable("message");
        assertEquals("今晚维护", entity.getContent());
    }

    @Test
    public void aForcedUpdateHasNoWayOnAndWithoutUpdateOrNoticeTheLoginScreenOpens() {
        // With force true the negative button is missing or not visible. Publishing version 0 with
        // no URL or text, and with no notice set, then lets login open YLLoginActivity directly.
        server.publishUpdate(99, true, server.base() + "/game.apk", "必须更新");
        FreePlatform.getInstance().login(game);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE) == null
                || dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);

        server.publishUpdate(0, false, null, null);
        FreePlatform.getInstance().login(game);
        open(YLLoginActivity.class);
    }

    @Test
    public void switchAccountReportsNineAndDoesNotLogBackIn() {
        // With a stored account, token and login_type "2", switchAccount reports "9:" at once. It
        // then opens the login screen with ll_root visible and the account filled into
        // et_username. logout afterwards reports "7:退出成功" and leaves the stored account as "".
        YLSPUtil.putSPString(game, "account", "13800138000");
        YLSPUtil.putSPString(game, "token_access", "t0ken-0f-the-old-login");
        YLSPUtil.putSPString(game, "login_type", "2");
        FreePlatform.getInstance().switchAccount(game);
        assertEquals("9:", results.get(0));
        YLLoginActivity login = open(YLLoginActivity.class);
        assertEquals(View.VISIBLE, view(login, "ll_root").getVisibility());
        assertEquals("13800138000", text(login, "et_username"));

        FreePlatform.getInstance().logout();
        assertEquals("7:退出成功", results.get(1));
        assertEquals("", YLSPUtil.getSPString(game, "account"));
    }

    @Test
    public void anUpdateCheckAndANoticeAnsweringAnHttpErrorStillOpenTheLoginScreen() {
        // The update check and the notice read their URLs from these preferences. Pointing both at
        // a path the server does not serve still ends at the login screen.
        YLSPUtil.putSPString(game, "update_state", server.base() + "/api.php/gone");
        YLSPUtil.putSPString(game, "get_notice", server.base() + "/api.php/gone");
        FreePlatform.getInstance().login(game);
        open(YLLoginActivity.class);
    }
}
