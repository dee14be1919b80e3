package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Runs the example game under Robolectric, which stands in for the device: the README's start
 * command runs this class alone. It does the host's part of starting the activities the SDKs
 * start; {@link FreeSdkPlayer} does the player's part on the freesdk screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        Robolectric.buildActivity(GameActivity.class).setup();
        FreeSdkPlayer.phoneLogin(startNext("com.garrovio.freesdk.activity.YLLoginActivity"), "13800138000", this::pumpUntil);
        Activity prompt = startNext("com.garrovio.freesdk.activity.YLAuthenticationActivity");
        FreeSdkPlayer.openRealNameForm(prompt);
        Activity form = startNext("com.garrovio.freesdk.activity.YLAuthActivity");
        FreeSdkPlayer.realName(form, "张三", "11010519491231002X", this::pumpUntil);
        shadowOf(prompt).receiveResult(new Intent(prompt, form.getClass()),
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** Starts the next activity an SDK asked for, which must be of this class. */
    private Activity startNext(String className) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        pumpUntil(() -> {
            Intent next = app.peekNextStartedActivity();
            if (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(className))) {
                app.getNextStartedActivity();
            }
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(className);
        });
        Intent intent = app.getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (where the SDK's HTTP answers arrive) until the condition holds. */
    private void pumpUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the example stopped waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
