package com.garrovio.freesdk.myview;

import android.os.CountDownTimer;

public class YLMyCountDownView extends CountDownTimer {


    private Callback callback;
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public YLMyCountDownView(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * time is in milliseconds, and ticks come every 1000 ms. For example, 60000 calls timeFinish
     * after about 60 s.
     */
    public YLMyCountDownView(int time,Callback callback){
        super(time, 1000);
        this.callback = callback;
    }
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // callback is set only by the (int, Callback) constructor.
        if (callback != null) {
            callback.timeFinish();
        }
    }

    public interface Callback{
        void timeFinish();
    }
}
