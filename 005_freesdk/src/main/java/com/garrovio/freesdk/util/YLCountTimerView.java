/*
 * Countdown that drives a TextView button: while it runs, each tick disables the button and shows
 * the remaining whole seconds, and on finish it shows endStr and enables the button again. Two of
 * the constructors default to TIME_COUNT milliseconds with one-second ticks.
 */
package com.garrovio.freesdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * task:倒计时
 */
public class YLCountTimerView extends CountDownTimer {

    public static final int TIME_COUNT = 61000;
    private TextView btn;
    private Context context;
    private String endStr;// 倒计时结束后按钮上显示的文字

    public YLCountTimerView(Context context, long millisInFuture, long countDownInterval, TextView btn, String endStr) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.btn = btn;
        this.endStr = endStr;
    }

    public YLCountTimerView(Context context, TextView btn, String endStr) {
        super(TIME_COUNT, 1000);
        this.context = context;
        this.btn = btn;
        this.endStr = endStr;
    }

    public YLCountTimerView(Context context, TextView btn) {
        super(TIME_COUNT, 1000);
        this.context = context;
        this.btn = btn;
        this.endStr = "正在重新获取验证码";
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        btn.setText(endStr);
        btn.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        btn.setEnabled(false);
        // Integer division truncates, e.g. 59999 ms remaining is shown as 59 秒.
        btn.setText(millisUntilFinished / 1000 + " 秒");
    }
}
