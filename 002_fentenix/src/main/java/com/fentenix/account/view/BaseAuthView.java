/*
 * Shared base for the login-panel views. It holds the host context, callback, shared root view and
 * dialog that subclasses fill in their constructors, and it offers keyboard and dialog helpers. A
 * subclass's setupView binds its widgets. A CountdownHandler, created once per instance, drives
 * the send-code countdown through sendCodeButton and countdownSeconds and flips the two static
 * flags, which every instance shares. release clears the queued ticks and resets both flags, so a
 * later view can request a code at once.
 */
package com.fentenix.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.interfaces.callback.IAuthCallback;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAuthView {
    protected Context hostContext;
    protected IAuthCallback callback;
    protected View rootView;
    protected Dialog dialog;
    protected int layoutMode;
    protected String uiTag = "login_ui";
    protected TextView sendCodeButton;

    /* 消息0的倒计时是否已结束 */
    protected static boolean canRequestCode = true;
    /* 消息1的倒计时是否已结束 */
    protected static boolean voiceCodeAvailable = true;

    protected abstract void setupView();

    protected void focusAndShowKeyboard(final EditText inputView) {
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        // A one-shot Timer waits 200 ms after requestFocus before asking for the keyboard, and
        // cancelling the timer inside run ends its thread after that single use.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                //弹出输入法
                InputMethodManager inputManager = (InputMethodManager) inputView.getContext().getSystemService(hostContext.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputView, 0);
                timer.cancel();
            }
        }, 200);
    }

    protected void hideKeyboard(Activity hostActivity, EditText mEditText) {
        // The keyboard is hidden only when the activity has a focused view, and the window token
        // comes from mEditText rather than from that focused view.
        if (hostActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(hostContext.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void dismissDialog(final Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * A one-element array lets the handler's posted runnables read and decrement the shared
     * remaining seconds.
     */
    protected final int[] countdownSeconds = new int[]{0};
    protected Handler countdownHandler = new CountdownHandler(this);

    /**
     * The null check makes a second call do nothing, and after the first call countdownHandler is
     * null.
     */
    protected void release() {
        if (countdownHandler != null) {
            voiceCodeAvailable = true;
            canRequestCode = true;
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }
}
