/*
 * Runs property animations on views and reports their lifecycle through IFinishAnimator.
 * translationX and alpha each build one ObjectAnimator for a single float property, while
 * animatorSet plays two caller-built animators together under one shared duration. Each method
 * attaches a listener that forwards the framework's start and end events to the callback and then
 * starts the animation at once, so the callback must be non-null.
 */
package com.garrovio.freesdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * task:动画相关操作
 */
public class YLAnimatorUtil {
    /**
     * Callback pair called from the animation listener: start when the animation begins and end
     * when it stops.
     */
    public interface IFinishAnimator {
        public void start();

        public void end();
    }

    /**
     * @param animator 动画开始与结束的回调
     * @param view     执行动画的视图
     * @param start    动画开始的位置
     * @param end      动画结束的位置
     * @param duration 动画时间
     */
    public static void translationX(final IFinishAnimator animator, View view, float start, float end, int duration) {
        // Animates the view's translationX property from start to end over duration milliseconds,
        // e.g. 0 to 300 moves it 300 pixels right of its layout position.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", start, end)
                .setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator.end();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animator.start();
            }
        });
        anim.start();
    }


    /**
     * The AnimatorSet's setDuration replaces the durations the two passed animators carried, so
     * both run for the same length.
     */
    public static void animatorSet(final IFinishAnimator animator, ObjectAnimator translationX, ObjectAnimator alpha, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, alpha);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator.end();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animator.start();
            }
        });
        animatorSet.start();
    }

    public static void alpha(final IFinishAnimator animator, View view, float start, float end, int duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", start, end)
                .setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator.end();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animator.start();
            }
        });
        anim.start();
    }
}
