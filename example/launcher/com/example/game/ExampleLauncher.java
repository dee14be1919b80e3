package com.example.game;

import com.example.stubs.SamsungAccountApp;
import com.garrovio.freesdk.activity.YLAuthActivity;
import com.garrovio.freesdk.activity.YLAuthenticationActivity;
import com.garrovio.freesdk.activity.YLFlashScreenActivity;
import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Runs the example game under Robolectric, which stands in for the device: the README's start
 * command runs this class alone. The app starts as a launcher starts it, from the freesdk flash
 * screen, which opens the game (action douwan.MAIN). {@link Host} does the host's part of starting
 * the activities and services the SDKs start; {@link FreeSdkPlayer} and the taps below do the
 * player's part on the SDK screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        Host host = new Host();
        host.install(SamsungAccountApp.PACKAGE, SamsungAccountApp.VERSION_CODE);
        host.start(YLFlashScreenActivity.class);
        host.advance(Duration.ofSeconds(2)); // the flash screen, then the game
        host.runUntil(FenteNixDemo::finished); // the FenteNix purchase waits in its cashier

        host.runUntil(() -> host.find(YLLoginActivity.class) != null);
        FreeSdkPlayer.phoneLogin(host.find(YLLoginActivity.class), "13800138000", host::runUntil);
        host.runUntil(() -> host.find(YLAuthenticationActivity.class) != null);
        FreeSdkPlayer.openRealNameForm(host.find(YLAuthenticationActivity.class));
        host.runUntil(() -> host.find(YLAuthActivity.class) != null);
        FreeSdkPlayer.realName(host.find(YLAuthActivity.class), "张三", "11010519491231002X", host::runUntil);
        host.settle();

        // the player buys one item in the game, picks Alipay on the cashier page, then leaves it
        FreeSdkDemo.buy(host.find(GameActivity.class));
        host.runUntil(() -> host.find(YLPayActivity.class) != null);
        host.tapPage(host.find(YLPayActivity.class), "go2AliPay");
        host.back();

        // the player quits the game, which ends the SDK's float window with it
        host.find(GameActivity.class).finish();
        host.settle();
    }
}
