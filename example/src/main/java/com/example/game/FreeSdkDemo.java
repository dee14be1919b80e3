package com.example.game;

import android.app.Activity;

import com.example.stubs.FreeSdkServer;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.entities.FreeOrder;
import com.garrovio.freesdk.port.FreePlatform;

import java.io.IOException;

/**
 * The game's freesdk part: starts the sign-in server stand-in, points the SDK at it, initialises
 * the SDK, opens its login once init succeeds and the real-name check once logged in; prints every
 * callback the game receives.
 */
public class FreeSdkDemo {
    /** The stand-in server; an SMS code "sent" to a phone is read from it. */
    public static FreeSdkServer server;

    static void run(final Activity game) {
        try {
            server = new FreeSdkServer().start();
        } catch (IOException e) {
            GameActivity.print("freesdk: the server stand-in did not start: " + e);
            return;
        }
        final FreePlatform sdk = FreePlatform.getInstance();
        sdk.setUrl(server.getUrl());
        sdk.setRegisterCallback((success, account) ->
                GameActivity.print("freesdk register: success=" + success + " account=" + account));
        sdk.init(game, (code, msg) -> {
            GameActivity.print("freesdk result: code=" + code + " " + msg);
            if (code == FreeCallbackCode.INIT_SUCCESS) {
                sdk.login(game);
            } else if (code == FreeCallbackCode.LOGIN_SUCCESS) {
                sdk.auth(); // real-name check after login
            }
        });
    }

    // ---- pay (the cashier) ----

    /** The player buys 60 coins: the SDK's cashier opens; its result code is printed above. */
    public static void buy(Activity game) {
        FreePlatform.getInstance().pay(game, new FreeOrder("60金币", "cp-" + System.currentTimeMillis(), 6.0f, "role=1"));
    }
}
