/*
 * Runs a callback once after a delay on a java.util.Timer, keeping the latest timer and task in
 * static fields so interrupt can cancel them. Each run cancels its own timer and clears the fields
 * only if no newer startTime call has replaced them.
 */
package com.garrovio.freesdk.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * task:定时器工具类；可以在次定时器任务推送完成时清空定时任务
 */
public class YLTimerUtil {
    private static Timer timer;
    private static TimerTask task;

    public static void startTime(int delay, final TimerCallback callback) {
        YLLog.i(YLTimerUtil.class,"timer:"+timer+"   task:"+task);
        timer = null;
        final Timer current = new Timer();
        timer = current;
        task = null;
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread, not the caller's thread.
                callback.timeFinish();
                current.cancel();
                if (timer == current) {
                    timer = null;
                    task = null;
                }
            }
        };

        timer.schedule(task, delay);
    }

    public static boolean interrupt() {
        YLLog.i(YLTimerUtil.class,"timer1:"+timer+"   task1:"+task);
        if (timer == null || task == null) {
            // Returns true on every path, including when nothing is scheduled.
            return true;
        }
        timer.cancel();
        timer = null;
        task = null;

        return true;
    }

    public interface TimerCallback {
        void timeFinish();
    }
}
