/*
 * Runs the once-a-second countdown on a BaseAuthView's sendCodeButton. Message 0 tracks
 * canRequestCode and message 1 tracks voiceCodeAvailable. Both share the owner's countdownSeconds
 * and button, and each tick runs on the UI thread of the owner's host context, which must be an
 * Activity for the cast to work. Each tick reposts itself one second later until the count reaches
 * zero, then re-enables the button with its original label.
 */
package com.fentenix.account.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class CountdownHandler extends Handler {

    final BaseAuthView owner;

    CountdownHandler(BaseAuthView view) {
        owner = view;
    }

    /**
     * A positive arg1 seeds the count. Reposted ticks carry the decremented value, so the last one
     * carries 0, leaves the count at 0 and takes the reset branch. Example: sending message 0 with
     * arg1 3 shows 3s, 2s and 1s a second apart, then re-enables the button and sets
     * canRequestCode back to true.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 0) {  //验证码倒计时重用
            if (msg.arg1 > 0) {
                owner.countdownSeconds[0] = msg.arg1;
            }
            if (owner.countdownSeconds[0] > 0) {
                ((Activity) owner.hostContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.sendCodeButton.setEnabled(false);
                        owner.sendCodeButton.setText("已发送(" + String.valueOf(owner.countdownSeconds[0]) + "s)");
                        owner.countdownSeconds[0]--;
                        // The next tick is queued on the owner's handler, so removing that
                        // handler's messages in release stops the countdown.
                        Message msg1 = owner.countdownHandler.obtainMessage(0);
                        msg1.arg1 = owner.countdownSeconds[0];
                        owner.countdownHandler.sendMessageDelayed(msg1, 1000);
                        BaseAuthView.canRequestCode = false;
                    }
                });

            } else {
                ((Activity) owner.hostContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.sendCodeButton.setEnabled(true);
                        owner.sendCodeButton.setText("点击获取");
                        owner.sendCodeButton.setVisibility(View.VISIBLE);
                        BaseAuthView.canRequestCode = true;
                    }
                });

            }
        }
        else if (msg.what == 1) {  //验证码倒计时重用
            if (msg.arg1 > 0) {
                owner.countdownSeconds[0] = msg.arg1;
            }
            if (owner.countdownSeconds[0] > 0) {
                ((Activity) owner.hostContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.sendCodeButton.setEnabled(false);
                        owner.sendCodeButton.setText("已发送(" + String.valueOf(owner.countdownSeconds[0]) + "s)");
                        owner.countdownSeconds[0]--;
                        Message msg1 = owner.countdownHandler.obtainMessage(1);
                        msg1.arg1 = owner.countdownSeconds[0];
                        owner.countdownHandler.sendMessageDelayed(msg1, 1000);
                        BaseAuthView.voiceCodeAvailable = false;
                    }
                });

            } else {
                ((Activity) owner.hostContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.sendCodeButton.setEnabled(true);
                        owner.sendCodeButton.setText("点击获取");
                        owner.sendCodeButton.setVisibility(View.VISIBLE);
                        BaseAuthView.voiceCodeAvailable = true;
                    }
                });

            }
        }
    }
}
