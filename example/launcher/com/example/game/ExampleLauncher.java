package com.example.game;

import com.garrovio.freesdk.activity.YLFlashScreenActivity;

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
        host.start(YLFlashScreenActivity.class);
        host.advance(Duration.ofSeconds(2)); // the flash screen, then the game
        host.runUntil(() -> host.top().getClass().getSimpleName().equals("YLLoginActivity"));
        FreeSdkPlayer.phoneLogin(host.top(), "13800138000", host::runUntil);
        host.runUntil(() -> host.top().getClass().getSimpleName().equals("YLAuthenticationActivity"));
        FreeSdkPlayer.openRealNameForm(host.top());
        host.runUntil(() -> host.top().getClass().getSimpleName().equals("YLAuthActivity"));
        FreeSdkPlayer.realName(host.top(), "张三", "11010519491231002X", host::runUntil);
        host.settle();

        // the player buys one item and picks Alipay on the cashier page, then leaves it
        FreeSdkDemo.buy(host.top());
        host.runUntil(() -> host.top().getClass().getSimpleName().equals("YLPayActivity"));
        host.tapPage(host.top(), "go2AliPay");
        host.back();
    }
}
