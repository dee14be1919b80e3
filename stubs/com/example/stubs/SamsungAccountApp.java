package com.example.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Samsung Account app (package com.osp.app.signin), for tests and the example
 * run. It answers the app's intents that FenteNix's SamsungAccountActivity sends for a result:
 * the sign-in popup (and the add-account fallback) signs a Samsung account into the device's
 * AccountManager and answers RESULT_OK; the access-token request answers RESULT_OK with the
 * signed-in account's token (one token per account, kept until {@link #reset}), or, after
 * {@link #failNext}, RESULT_CANCELED with error_code and error_message. The host (the test
 * driver) routes intents for {@link #PACKAGE} to this activity and hands its result back.
 */
public class SamsungAccountApp extends Activity {

    public static final String PACKAGE = "com.osp.app.signin";
    /** The app version that offers the token request as an activity. */
    public static final int VERSION_CODE = 150200;
    public static final String ACTION_REQUEST_TOKEN = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";
    public static final String ACCOUNT_NAME = "player@samsung.example";

    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static String failCode;
    private static String failMessage;

    /** The next answer is a failure with this code and message. */
    public static synchronized void failNext(String code, String message) {
        failCode = code;
        failMessage = message;
    }

    /** Forgets the issued tokens and any pending failure. */
    public static synchronized void reset() {
        tokens.clear();
        failCode = null;
        failMessage = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        synchronized (SamsungAccountApp.class) {
            if (failCode != null) {
                setResult(RESULT_CANCELED, new Intent().putExtra("error_code", failCode)
                        .putExtra("error_message", failMessage));
                failCode = null;
                failMessage = null;
            } else if (ACTION_REQUEST_TOKEN.equals(request.getAction())) {
                Account[] accounts = AccountManager.get(this).getAccountsByType(PACKAGE);
                if (accounts.length == 0 || request.getStringExtra("client_id") == null) {
                    setResult(RESULT_CANCELED, new Intent().putExtra("error_code", "SAC_0102")
                            .putExtra("error_message", "no signed-in account or client id"));
                } else {
                    String token = tokens.get(accounts[0].name);
                    if (token == null) {
                        token = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(accounts[0].name, token);
                    }
                    setResult(RESULT_OK, new Intent().putExtra("access_token", token)
                            .putExtra("login_id", accounts[0].name).putExtra("login_id_type", "email")
                            .putExtra("api_server_url", "api.samsung.example")
                            .putExtra("auth_server_url", "auth.samsung.example"));
                }
            } else {
                // Sign-in popup or add-account: the user signs in and agrees to the disclaimer.
                AccountManager.get(this).addAccountExplicitly(new Account(ACCOUNT_NAME, PACKAGE), null, null);
                setResult(RESULT_OK, new Intent().putExtra("is_agree_to_disclaimer", true));
            }
        }
        finish();
    }
}
