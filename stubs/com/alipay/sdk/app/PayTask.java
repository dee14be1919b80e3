package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client SDK's PayTask (no registry serves it). pay() blocks like the real
 * call and answers in the SDK's result format. The payer never pays here: the answer is 6001
 * (cancelled by the user) unless a test's own call sets another status with setResultStatus.
 */
public class PayTask {

    private static volatile String resultStatus = "6001";

    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the status the next payments answer with (e.g. "9000"). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** The order string of the last payment asked for. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        String status = resultStatus;
        String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "支付未完成";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
    }
}
