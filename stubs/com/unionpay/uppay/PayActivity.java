package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay plug-in's pay screen (no registry serves it). It finishes at once
 * with the extra pay_result: "cancel" (not paid) unless a test's own call sets "success" or
 * "fail" with setPayResult.
 */
public class PayActivity extends Activity {

    private static volatile String payResult = "cancel";

    /** For tests only: the pay_result the next payments answer with. */
    public static void setPayResult(String result) {
        payResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("tn", getIntent().getStringExtra("tn"));
        setResult(RESULT_OK, data);
        finish();
    }
}
