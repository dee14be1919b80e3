package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrovio.freesdk.util.YLCPResourceUtil;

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
 * start, and the player's part on their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        Robolectric.buildActivity(GameActivity.class).setup();
        freeSdkPhoneLogin("13800138000");
        freeSdkRealName("张三", "11010519491231002X");
    }

    /** The player signs in on the freesdk login screen with a phone number and its SMS code. */
    private void freeSdkPhoneLogin(String phone) {
        Activity login = startNext("com.garrovio.freesdk.activity.YLLoginActivity");
        ((CheckBox) view(login, "checkAgreements")).setChecked(true);
        ((TextView) view(login, "et_username")).setText(phone);
        TextView getCode = (TextView) view(login, "get_sms_code");
        String label = getCode.getText().toString();
        getCode.performClick();
        pumpUntil(() -> !getCode.getText().toString().equals(label)); // the countdown shows once the code is sent
        ((TextView) view(login, "et_sms_code")).setText(FreeSdkDemo.server.smsCode(phone));
        view(login, "bt_login").performClick();
        pumpUntil(login::isFinishing);
    }

    /** The player fills in the freesdk real-name form that the game's auth() opens. */
    private void freeSdkRealName(String name, String cardId) {
        Activity prompt = startNext("com.garrovio.freesdk.activity.YLAuthenticationActivity");
        view(prompt, "bt_auth").performClick();
        Activity form = startNext("com.garrovio.freesdk.activity.YLAuthActivity");
        ((TextView) view(form, "et_name")).setText(name);
        ((TextView) view(form, "et_auth")).setText(cardId);
        view(form, "bt_auth").performClick();
        pumpUntil(form::isFinishing);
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

    private android.view.View view(Activity activity, String id) {
        return activity.findViewById(YLCPResourceUtil.getId(activity, id));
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
