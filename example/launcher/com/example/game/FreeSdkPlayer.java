package com.example.game;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrovio.freesdk.util.YLCPResourceUtil;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The player's part on the freesdk screens of the example, whichever host starts them: each step
 * gets the screen and a way to run the app until something holds.
 */
final class FreeSdkPlayer {
    private FreeSdkPlayer() {
    }

    /** Signs in on the login screen with a phone number and the SMS code "sent" to it. */
    static void phoneLogin(Activity login, String phone, Consumer<BooleanSupplier> runUntil) {
        ((CheckBox) view(login, "checkAgreements")).setChecked(true);
        ((TextView) view(login, "et_username")).setText(phone);
        TextView getCode = (TextView) view(login, "get_sms_code");
        String label = getCode.getText().toString();
        getCode.performClick();
        runUntil.accept(() -> !getCode.getText().toString().equals(label)); // the countdown shows once the code is sent
        ((TextView) view(login, "et_sms_code")).setText(FreeSdkDemo.server.smsCode(phone));
        view(login, "bt_login").performClick();
        runUntil.accept(login::isFinishing);
    }

    /** On the real-name prompt, goes on to the form (the next screen the SDK starts). */
    static void openRealNameForm(Activity prompt) {
        view(prompt, "bt_auth").performClick();
    }

    /** Fills in and sends the real-name form, which closes once the server accepts it. */
    static void realName(Activity form, String name, String cardId, Consumer<BooleanSupplier> runUntil) {
        ((TextView) view(form, "et_name")).setText(name);
        ((TextView) view(form, "et_auth")).setText(cardId);
        view(form, "bt_auth").performClick();
        runUntil.accept(form::isFinishing);
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(YLCPResourceUtil.getId(activity, id));
    }
}
