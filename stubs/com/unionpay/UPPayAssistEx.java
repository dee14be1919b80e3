package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay client SDK's UPPayAssistEx (no registry serves it): starts the given
 * pay screen for a result with the trade number, as the real plug-in does. The stand-in pay
 * screen (com.unionpay.uppay.PayActivity) answers "cancel" (not paid) by default.
 */
public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
