/*
 * Drives the freesdk cashier after a password sign-in. Most tests make the game pay a FreeOrder,
 * let Host settle the started screens and tap buttons on the cashier page, then compare the
 * "code:msg" strings the game's callback put in results. Others cover an order URL that answers an
 * HTTP error, which links the page's WebViewClient loads itself, plugin install broadcasts, and
 * the hand-over to FenteNix's PayHubActivity through a gateway that only that test starts. unpaid
 * resets the PayTask and WXEntryActivity settings after each test and stops that gateway.
 */
package com.garrovio.freesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.stubs.FenteNixGateway;
import com.example.stubs.SamsungAccountApp;
import com.fentenix.net.HttpConnection;

import com.example.game.Host;
import com.garrovio.freesdk.FreeSdkTestBase;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.FreeOrder;
import com.garrovio.freesdk.model.YLOldLoginModel;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.yileweb.sdkChatAY.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

public class YLPayActivityTest extends FreeSdkTestBase {
    private final Host host = new Host();
    private FenteNixGateway gateway;

    @Before
    public void signIn() {
        server.addAccount("player01", "secret01", "0");
        // done is a one-element array so the anonymous callback can set it. waitFor runs the main
        // looper until done is set, since HTTP answers arrive there. failed leaves it unset, so a
        // failed sign-in ends in waitFor's 10 s timeout rather than a clear assertion.
        final boolean[] done = new boolean[1];
        new YLOldLoginModel(game).login(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String token, String json, String desc) {
                done[0] = true;
            }

            @Override
            public void failed(String desc, String json) {
            }
        }, "player01", "secret01");
        waitFor(() -> done[0]);
    }

    /** The game pays an order: the cashier page of the new order opens. */
    private Activity cashier() {
        // Each call pays a fresh order. host.settle returns the screen left on top, which must be
        // YLPayActivity for the tests to tap it.
        FreePlatform.getInstance().pay(game, new FreeOrder("60 金币", "cp-1", 6.0f, "role 1"));
        Activity pay = host.settle();
        assertTrue(pay instanceof YLPayActivity);
        return pay;
    }

    @Test
    public void eachWayOfTheCashierEndsInItsPayCodeAndTheOrderStaysUnpaid() {
        host.tapPage(cashier(), "closePage");
        host.tapPage(cashier(), "go2AliPay");
        host.back();
        // The package is installed before go2WXPay so that tap goes past the install dialog that
        // the WX test below meets without it.
        host.install("com.yileweb.sdkChatAY", 1);
        host.tapPage(cashier(), "go2WXPay");
        host.tapPage(cashier(), "go2Heepay");
        assertEquals(Arrays.asList("6001:支付取消", "6001:用户中途取消", "6001:支付取消", "4000:支付失败",
                "4000:支付失败"), results);
        // A null top means no SDK screen is left open once the last payment has ended.
        assertNull(host.top());
    }

    @Test
    public void anOrderRequestAnsweredWithAnHttpErrorEndsThePayment() {
        // Pointing the stored createOrderUrl preference at a path the server does not serve makes
        // the order request fail with an HTTP error. The payment ends with "6002:网络异常" before any
        // cashier stays open.
        YLSPUtil.putSPString(game, "createOrderUrl", server.base() + "/api.php/Index/missing");
        FreePlatform.getInstance().pay(game, new FreeOrder("60 金币", "cp-1", 6.0f, "role 1"));
        host.settle();
        assertEquals(Arrays.asList("6002:网络异常"), results);
        assertNull(host.top());
    }

    @Test
    public void onlyThePaySitesPagesLoadBesideThePaymentBridge() {
        // The WebView is the first child of the cashier's content root. Its WebViewClient decides
        // which URLs the page loads itself.
        WebView page = (WebView) ((ViewGroup) cashier().findViewById(android.R.id.content)).getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A URL outside the server is overridden and started as an activity with that URL as its
        // data. A URL under server.base() is not overridden and becomes the WebView's last loaded
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://elsewhere.example/pay"));
        assertEquals("http://elsewhere.example/pay", shadowOf(game.getApplication()).getNextStartedActivity().getDataString());
        String own = server.base() + "/api.php/Index/help";
        assertFalse(client.shouldOverrideUrlLoading(page, own));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPaidOrderIsReportedOnceAndAnEmptyAlipayStatusIsAFailure() {
        // The status given to PayTask is what the next go2AliPay gets. With "9000" the page closes
        // and reports "9000:" with an empty message. The second cashier's order is marked paid at
        // the server, so closing that page reports "9000:支付完成" rather than a cancel. An empty
        // status then gives "4000:支付失败". Three results for three payments show that each payment
        // is reported once.
        PayTask.setResultStatus("9000");
        host.tapPage(cashier(), "go2AliPay");
        assertNull(host.top());
        cashier();
        server.markPaid(server.lastOrderId());
        host.tapPage(host.top(), "closePage");
        PayTask.setResultStatus("");
        host.tapPage(cashier(), "go2AliPay");
        assertEquals(Arrays.asList("9000:", "9000:支付完成", "4000:支付失败"), results);
    }

    @Test
    public void weChatPayNeedsThePluginAndEndsIn9000WhenTheUserPays() {
        cashier();
        host.tapPage(host.top(), "go2WXPay");
        // Without the "com.yileweb.sdkChatAY" package, go2WXPay shows an install dialog, and
        // bt_cancel ends that payment with "4000:支付失败".
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals("请安装“傲游”安全支付控件", text(install, "tv_content"));
        install.findViewById(YLCPResourceUtil.getId(game, "bt_cancel")).performClick();
        host.settle();

        // With the package installed and WXEntryActivity set to pay, the same tap ends in
        // "9000:支付完成" and closes every screen.
        host.install("com.yileweb.sdkChatAY", 1);
        WXEntryActivity.setUserPays(true);
        host.tapPage(cashier(), "go2WXPay");
        assertEquals(Arrays.asList("4000:支付失败", "9000:支付完成"), results);
        assertNull(host.top());
    }

    @Test
    public void eachPluginDownloadOpensTheInstallersConfirmScreenOnlyForItsOwnInstall() {
        // Each round taps go2WXPay without the plugin and presses bt_ensure, which registers one
        // more receiver for "<package>.yl_install". waitFor counts those receivers until there are
        // i. The broadcast then names only the second session, with STATUS_PENDING_USER_ACTION and
        // a CONFIRM_INSTALL intent. Exactly one CONFIRM_INSTALL start is expected, so only one of
        // the two receivers acts on it.
        PackageInstaller installer = game.getPackageManager().getPackageInstaller();
        String action = game.getPackageName() + ".yl_install";
        for (int i = 1; i <= 2; i++) {
            cashier();
            host.tapPage(host.top(), "go2WXPay");
            ShadowDialog.getLatestDialog().findViewById(YLCPResourceUtil.getId(game, "bt_ensure")).performClick();
            final int installs = i;
            waitFor(() -> shadowOf(game.getApplication()).getRegisteredReceivers().stream()
                    .filter(r -> r.getIntentFilter().hasAction(action)).count() == installs);
            host.back();
        }
        game.sendBroadcast(new Intent(action).setPackage(game.getPackageName())
                .putExtra(PackageInstaller.EXTRA_SESSION_ID, installer.getMySessions().get(1).getSessionId())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL")));
        shadowMainLooper().idle();
        int confirms = 0;
        for (Intent next; (next = shadowOf(game.getApplication()).getNextStartedActivity()) != null; ) {
            if ("android.content.pm.action.CONFIRM_INSTALL".equals(next.getAction())) {
                confirms++;
            }
        }
        assertEquals(1, confirms);
    }

    @Test
    public void iPayHandsTheOrderToFenteNixOnTheUiThread() throws Exception {
        // Only this test starts a FenteNix gateway and points HttpConnection at it through the
        // system property. App "3002" is registered with a fresh public key, and connectIPay links
        // the server's iPay payment to it.
        gateway = FenteNixGateway.start(0);
        System.setProperty(HttpConnection.GATEWAY_PROPERTY, gateway.baseUrl());
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        gateway.addApp("3002", Base64.getEncoder().encodeToString(gen.generateKeyPair().getPublic().getEncoded()), "示例游戏");
        server.connectIPay(gateway, "3002");
        host.install(SamsungAccountApp.PACKAGE, SamsungAccountApp.VERSION_CODE);
        SamsungAccountApp.reset();
        // callPage calls go2IPay the way the page would. Right after the call no
        // activity-for-result has been started yet, because the work waits for the UI thread and
        // only runs when settle idles it.
        host.callPage(cashier(), "go2IPay");
        assertNull("go2IPay works on the UI thread, not the bridge's", shadowOf(game.getApplication()).peekNextStartedActivityForResult());
        Activity cashier = host.settle();
        // FenteNix's PayHubActivity is on top. Backing out shows a dialog whose b_positive_button
        // abandons the payment, which the game receives as "4000:支付失败".
        assertEquals("com.fentenix.ui.activity.normalpay.PayHubActivity", cashier.getClass().getName());
        host.back();
        Dialog abandon = ShadowDialog.getLatestDialog();
        abandon.findViewById(YLCPResourceUtil.getId(game, "b_positive_button")).performClick();
        host.settle();
        assertEquals(Arrays.asList("4000:支付失败"), results);
        assertNull(host.top());
    }

    @After
    public void unpaid() {
        // These are static settings on the PayTask and WXEntryActivity classes, so they are put
        // back to "6001" and false or they would carry into the next test. The gateway property is
        // cleared only when this test class started a gateway.
        PayTask.setResultStatus("6001");
        WXEntryActivity.setUserPays(false);
        if (gateway != null) {
            gateway.stop();
            System.clearProperty(HttpConnection.GATEWAY_PROPERTY);
        }
    }

    /**
     * Ids are looked up through the dialog's own context rather than the game's.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(YLCPResourceUtil.getId(dialog.getContext(), id))).getText().toString();
    }
}
