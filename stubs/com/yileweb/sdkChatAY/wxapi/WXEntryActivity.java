package com.yileweb.sdkChatAY.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the WeChat pay plugin app (package com.yileweb.sdkChatAY) that freesdk's
 * YLPayActivity starts for a result with the extra "orderMsg". It answers result code 1 with
 * isOk false and isClose true (the user closed the payment unpaid), unless a test's own call to
 * {@link #setUserPays(boolean)} says the user pays; an empty order can never be paid.
 */
public class WXEntryActivity extends Activity {
    private static boolean userPays = false;

    /** Set by a test only: whether the user completes the next payments in WeChat. */
    public static void setUserPays(boolean pays) {
        userPays = pays;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = userPays && !TextUtils.isEmpty(getIntent().getStringExtra("orderMsg"));
        Intent data = new Intent();
        data.putExtra("isOk", paid);
        data.putExtra("isClose", !paid);
        setResult(1, data);
        finish();
    }
}
