/*
 * Runs a draggable floating button as a window of its own, added straight to the WindowManager
 * from an inflated layout. onCreate restores the saved vertical offset, inflates the view, wires
 * the logout, upgrade and server buttons and calls createView, which adds the window and installs
 * the touch handler on the icon. A touch either drags the window or, when the finger barely moved,
 * calls showMore, which fans the buttons out in a chain of 300 ms animations or calls hide to fold
 * them back. A countdown, started on each start command, after a drag and after some collapses,
 * ends in timeFinish, which half-hides and dims the icon until the next touch restores it through
 * floatToNormal. A broadcast receiver shows or hides the whole window on request.
 */
package com.garrovio.freesdk.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.activity.YLServerActivity;
import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.myview.YLMyCountDownView;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.callback.FreeCallbackCode;

/*
 * @Description: 悬浮框服务
 */
public class YLFloatService extends Service implements YLMyCountDownView.Callback {
    /**
     * Prefix for the broadcast receiver's log line.
     */
    private static final String TAG = YLFloatService.class.getSimpleName() + ":";
    private ImageView ivIcon;
    private ImageView ivLogout;
    private ImageView ivUpgrade;
    private ImageView ivServer;
    private TextView tvLength;
    /**
     * Only its length is read: a non-empty value adds the server button as the last step of the
     * expand and collapse chains.
     */
    private String url = "111";
    /**
     * Set only on the samsung path of createView, when the overlay check reports false.
     */
    private boolean showSetting = false;//显示权限设置
    private AnimatorSet as;
    /**
     * True while the buttons are fanned out; showMore uses it to choose between expanding and
     * collapsing, and hideFloat skips the half-hide while it is set.
     */
    private boolean isShow;//更多状态
    /**
     * Makes showMore ignore taps while an expand or collapse chain runs, so two chains never drive
     * the same views at once.
     */
    private boolean isAniming;//是否正在动画
    /**
     * Subtracted from the raw touch Y so the window y, which is placed below the status bar, lines
     * up with the finger.
     */
    private int statusHeight;//状态栏高度
    /**
     * Cleared when expanding starts and set again when a collapse chain ends, so the window stays
     * in place while the buttons are out.
     */
    private boolean canMove = true;//是否可以移动
    /**
     * Obtained in createView; the touch handler and updateViewPosition push layout changes through
     * it, and onDestroy removes the view with it.
     */
    public static WindowManager wm = null;
    /**
     * Position, size and flags of the floating window; the drag handler and updateViewPosition
     * change x and y and apply them with updateViewLayout.
     */
    WindowManager.LayoutParams wmParams = null;
    private static View view = null;
    /**
     * Last raw touch position in screen pixels, set by every touch event; in onCreate y instead
     * holds the stored window offset until the first touch.
     */
    private float x, y;
    /**
     * Raw position at ACTION_DOWN; showMore compares it with the release position to tell a tap
     * (under 10 px on both axes) from a drag.
     */
    private float StartX, StartY;//记录移动的坐标,判断是移动还是点击
    /**
     * Where the finger sits inside the icon at ACTION_DOWN; subtracting it keeps the icon from
     * jumping so that its corner lands under the finger.
     */
    private float mTouchStartX, mTouchStartY;//记录移动的位置
    /**
     * Milliseconds the icon stays idle before timeFinish half-hides it.
     */
    int delaytime = 3000;
    /**
     * Countdown whose callback is timeFinish; started by onStartCommand, after a drag and when
     * some collapse paths end, and cancelled on every touch down.
     */
    private YLMyCountDownView time;
    private boolean isHide;// 是否隐藏状态


    @Override
    public void onCreate() {
        super.onCreate();
        // Marks the service as running for other SDK code; onDestroy clears it again.
        YLUtil.isService = true;
        statusHeight = YLDensityUtil.getStatusbarHeight(this);
        receiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(YLCommonWord.SERVER_BROAD_ACTION);
        // Highest priority, so for ordered broadcasts of this action this receiver is placed
        // first.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, intentFilter);
        // Built with the 3000 ms delay and this service as callback; it is not started here but in
        // onStartCommand.
        time = new YLMyCountDownView(delaytime, this);
        SharedPreferences sp = getApplication().getSharedPreferences("YLNetSharedPreferences",
                Context.MODE_PRIVATE);
        // x always starts at 0, the left edge, because updateViewPosition snaps every drop to the
        // left and persists only y.
        x = 0;
        // Restores the window y that updateViewPosition stored under float_y; on first run the
        // default 0 puts the window at the top.
        y = sp.getFloat("float_y", 0);
        view = LayoutInflater.from(this).inflate(YLCPResourceUtil.getLayoutId(this, "yl1_float_view"), null);
        ivLogout = (ImageView) view.findViewById(YLCPResourceUtil.getId(this, "iv_logout"));
        ivUpgrade = (ImageView) view.findViewById(YLCPResourceUtil.getId(this, "iv_upgrade"));
        ivServer = (ImageView) view.findViewById(YLCPResourceUtil.getId(this, "iv_server"));
        ivLogout.setOnClickListener(new Logout());
        ivUpgrade.setOnClickListener(new Upgrade());
        ivServer.setOnClickListener(new Server());
        ivIcon = (ImageView) view.findViewById(YLCPResourceUtil.getId(this, "iv_icon"));
        tvLength = (TextView) view.findViewById(YLCPResourceUtil.getId(this, "tv_length"));
        // Has to come after the lookups above, because createView attaches the touch listener to
        // ivIcon and adds view to the window.
        createView();
    }

    /**
     * Starts a watcher thread that polls every 500 ms while FreePlatform.sActivity exists and is
     * not finishing; once it is null or finishing, the thread clears FreePlatform.isFloatShow,
     * stops the service and ends the whole process with System.exit(0). The handler set after
     * start runs the same teardown if the thread throws.
     */
    private void check() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (FreePlatform.sActivity != null && !FreePlatform.sActivity.isFinishing()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                FreePlatform.isFloatShow = false;
                stopSelf();
                System.exit(0);
            }
        });
        thread.start();
// 设置异常捕获handler
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                FreePlatform.isFloatShow = false;
                stopSelf();
                System.exit(0);
            }
        });
    }

    private void createView() {
        YLLog.i(getClass(), "createView");
        // Taken from the application context so the window manager is not tied to any one
        // activity.
        wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        YLLog.i(getClass(), "createView Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        YLLog.i(getClass(), "createView Build.MANUFACTURER:" + Build.MANUFACTURER);
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Manufacturer matching is a case-sensitive substring test. On either brand, when
        // YLUtil.isMiuiFloatWindowOpAllowed returns false, a toast names the setting to turn on
        // and the app's details screen is opened from the host activity; the view is still added
        // afterwards either way.
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            YLLog.i(getClass(), "createView YLUtil.isMiuiFloatWindowOpAllowed(this):" + YLUtil.isMiuiFloatWindowOpAllowed(this));
            if (!YLUtil.isMiuiFloatWindowOpAllowed(this)) {
                YLLog.i(getClass(), "createView show setting");
                String packageName = getPackageName();
                YLLog.i(getClass(), "手机型号：" + Build.MANUFACTURER + "|" + packageName);
                YLUtil.showToast(FreePlatform.sActivity,"请进入“权限管理”->选择“显示悬浮窗”", Toast.LENGTH_LONG);

                Uri packageURI = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                FreePlatform.sActivity.startActivity(intent);
            }
        } else if (Build.MANUFACTURER.contains("samsung")) {
            YLLog.i(getClass(), "createView YLUtil.isMiuiFloatWindowOpAllowed(this):" + YLUtil.isMiuiFloatWindowOpAllowed(this));
            if (!YLUtil.isMiuiFloatWindowOpAllowed(this)) {
                String packageName = getPackageName();
                YLLog.i(getClass(), "手机型号：" + Build.MANUFACTURER + "|" + packageName);
                YLUtil.showToast(FreePlatform.sActivity,"请进入“高级设置”->可出现在顶部的应用->打开", Toast.LENGTH_LONG);

                Uri packageURI = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                FreePlatform.sActivity.startActivity(intent);
                showSetting = true;
            }
        }
        YLLog.i(getClass(), "type:" + wmParams.type);
        // Not focusable, so key input keeps going to the window underneath while the button floats
        // above it.
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes wmParams.x and y plain pixel offsets from the top-left corner,
        // which the drag arithmetic relies on.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = (int) x;
        wmParams.y = (int) y;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = 1;
        // addView throws BadTokenException when the window cannot be shown; it is only printed, so
        // the service keeps running without a visible window.
        try {
            wm.addView(view, wmParams);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        // Returning true consumes every event, so the icon needs no click listener; a tap is
        // recognised in showMore from the distance between down and up.
        ivIcon.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                x = event.getRawX();
                y = event.getRawY() ;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        YLLog.i(YLFloatService.class, "ACTION_DOWN");
                        // Restores a half-hidden icon and stops the countdown before the new
                        // gesture's start positions are recorded.
                        floatToNormal();
                        // 获取按下时的坐标，记录按下的坐标
                        StartX = x;
                        StartY = y;
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        YLLog.i(YLFloatService.class, "ACTION_MOVE");
                        if (canMove) {
                            // Example: finger at raw (300, 600), held 20 px in from the icon's
                            // left and top, status bar 60 px: the window moves to x = 280, y = 600
                            // − 20 − 60 = 520.
                            wmParams.x = (int) (x - mTouchStartX);
                            wmParams.y = (int) (y - mTouchStartY - statusHeight);
                            wm.updateViewLayout(view, wmParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        YLLog.i(YLFloatService.class, "ACTION_UP");
                        // showMore decides tap or drag from the release point; the position is
                        // then persisted only while canMove allows moving.
                        showMore();
                        if (canMove) {
                            updateViewPosition();
                        }
                        // 初始化
                        mTouchStartX = mTouchStartY =  0;
                        break;
                }
                return true;
            }
        });

    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        YLLog.i(getClass(), "onRebind：");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command restarts the idle countdown; START_NOT_STICKY keeps the system from
        // recreating the service after killing it unless new start intents arrive.
        time.start();
        YLLog.i(getClass(), "onStartCommand：");
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YLLog.i(getClass(), "onConfigurationChanged：");
    }

    /**
     * Called on every ACTION_UP. A move under 10 px on both axes is a tap and toggles the menu
     * when no chain is running; over 10 px on either axis restarts the countdown. Down at (100,
     * 200) and up at (105, 207) is a tap; up at (100, 215) is a drag; exactly 10 px on one axis
     * and at most 10 on the other matches neither branch.
     */
    public void showMore() {
        if (Math.abs(x - StartX) < 10 && Math.abs(y - StartY) < 10 && !isAniming) {
            // Read once per tap; both the expand chain and hide branch on whether it equals "0",
            // which adds the upgrade button to the menu.
            final String phone = YLUser.getInstance().getPhone();
            // 单击事件处理
            if (!isShow) {
                isShow = true;
                // First step: logout slides from 0 to 70 dp right while fading in over 300 ms;
                // each later step is started from the previous step's end listener, so the buttons
                // appear one after another.
                ObjectAnimator oa = ObjectAnimator.ofFloat(ivLogout, "translationX", 0, YLDensityUtil.dip2px(this, 70));
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivLogout, "alpha", 0, 1.0f);
                AnimatorSet as = new AnimatorSet();
                as.setDuration(300);
                as.playTogether(oa, oa1);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Dragging stops and further taps are ignored until the last step clears
                        // isAniming.
                        canMove = false;
                        isAniming = true;
                        ivLogout.setVisibility(View.VISIBLE);
                        tvLength.setVisibility(View.VISIBLE);
                        // Each button stays unclickable while it moves and is enabled only at the
                        // end of its own step.
                        ivLogout.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // With phone "0", upgrade moves 70 to 140 dp and then server 140 to 210
                        // dp; otherwise server takes upgrade's slot and moves 70 to 140 dp.
                        if (phone != null && phone.equals("0")) {
                            ivLogout.setClickable(true);
                            ObjectAnimator oa = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), YLDensityUtil.dip2px(YLFloatService.this, 140));
                            ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivUpgrade, "alpha", 0, 1.0f);
                            AnimatorSet as = new AnimatorSet();
                            as.setDuration(300);
                            as.playTogether(oa, oa1);
                            as.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ivUpgrade.setClickable(true);
                                    super.onAnimationEnd(animation);
                                    // With an empty url the chain stops after upgrade and the
                                    // flags are reset here.
                                    if (url.length() > 0) {
                                        ObjectAnimator oa = ObjectAnimator.ofFloat(ivServer, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 140), YLDensityUtil.dip2px(YLFloatService.this, 210));
                                        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivServer, "alpha", 0, 1.0f);
                                        AnimatorSet as = new AnimatorSet();
                                        as.setDuration(300);
                                        as.playTogether(oa, oa1);
                                        as.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                ivServer.setVisibility(View.VISIBLE);
                                                super.onAnimationStart(animation);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                ivServer.setClickable(true);
                                                isShow = true;
                                                isAniming = false;
                                            }
                                        });
                                        as.start();
                                    } else {
                                        isShow = true;
                                        isAniming = false;
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    ivUpgrade.setVisibility(View.VISIBLE);
                                    ivUpgrade.setClickable(false);
                                }
                            });
                            as.start();
                        } else {
                            ivLogout.setClickable(true);
                            // Same rule without the upgrade button: server is the second and last
                            // step, or the chain ends after logout.
                            if (url.length() > 0) {
                                ObjectAnimator oa = ObjectAnimator.ofFloat(ivServer, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), YLDensityUtil.dip2px(YLFloatService.this, 140));
                                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivServer, "alpha", 0, 1.0f);
                                AnimatorSet as = new AnimatorSet();
                                as.setDuration(300);
                                as.playTogether(oa, oa1);
                                as.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        ivServer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        ivServer.setClickable(true);
                                        isShow = true;
                                        isAniming = false;
                                    }
                                });
                                as.start();
                            } else {
                                isShow = true;
                                isAniming = false;
                            }
                        }
                    }
                });
                as.start();
            } else {
                hide(phone);
            }
        } else if ((Math.abs(x - StartX) > 10 || Math.abs(y - StartY) > 10) && !isAniming) {
            time.start();
        }
    }

    /**
     * Reverses showMore, choosing among four paths by phone and url so each button starts from the
     * offset showMore gave it. For phone "0" with url set, server retracts 210 to 140 dp, then
     * upgrade 140 to 70, then upgrade and logout together to 0. Each path's last end handler
     * clears isAniming and isShow, allows dragging again and hides tvLength.
     */
    private void hide(final String phone) {
        if (phone != null && phone.equals("0")) {
            if (url.length() > 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(ivServer, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 210), YLDensityUtil.dip2px(YLFloatService.this, 140));
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivServer, "alpha", 1.0f, 0);
                AnimatorSet as = new AnimatorSet();
                as.playTogether(oa, oa1);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivServer.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Made invisible once faded; an invisible view receives no touches.
                        ivServer.setVisibility(View.INVISIBLE);
                        super.onAnimationEnd(animation);
                        ObjectAnimator oa = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 140), YLDensityUtil.dip2px(YLFloatService.this, 70));
                        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivUpgrade, "alpha", 1.0f, 0);
                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(oa, oa1);
                        as.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                isAniming = true;
                                ivUpgrade.setClickable(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                                ObjectAnimator oa2 = ObjectAnimator.ofFloat(ivLogout, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                                ObjectAnimator oa3 = ObjectAnimator.ofFloat(ivLogout, "alpha", 1.0f, 0);
                                AnimatorSet as = new AnimatorSet();
                                as.setDuration(300);
                                as.playTogether(oa1, oa2, oa3);
                                as.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        isAniming = false;
                                        isShow = false;
                                        canMove = true;
                                        tvLength.setVisibility(View.GONE);
                                        YLLog.i(YLFloatService.class, "start1");
                                        // Restarts the idle countdown now that the menu is closed.
                                        time.start();
                                        YLLog.i(YLFloatService.class, "start2");
                                    }
                                });
                                as.start();
                            }
                        });
                        as.setDuration(300);
                        as.start();
                    }
                });
                as.setDuration(300);
                as.start();
            } else {
                // Phone "0" with an empty url: no server step, so the chain begins with upgrade at
                // 140 dp.
                ObjectAnimator oa = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 140), YLDensityUtil.dip2px(YLFloatService.this, 70));
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivUpgrade, "alpha", 1.0f, 0);
                AnimatorSet as = new AnimatorSet();
                as.playTogether(oa, oa1);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivUpgrade.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                        ObjectAnimator oa2 = ObjectAnimator.ofFloat(ivLogout, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                        ObjectAnimator oa3 = ObjectAnimator.ofFloat(ivLogout, "alpha", 1.0f, 0);
                        AnimatorSet as = new AnimatorSet();
                        as.setDuration(300);
                        as.playTogether(oa1, oa2, oa3);
                        as.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                isAniming = false;
                                isShow = false;
                                canMove = true;
                                tvLength.setVisibility(View.GONE);
                            }
                        });
                        as.start();
                    }
                });
                as.setDuration(300);
                as.start();
            }
        } else {
            if (url.length() > 0) {
                // Without phone "0" there is no upgrade button, so server starts from 140 dp and
                // logout is the last to retract.
                ObjectAnimator oa = ObjectAnimator.ofFloat(ivServer, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 140), YLDensityUtil.dip2px(YLFloatService.this, 70));
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivServer, "alpha", 1.0f, 0);
                AnimatorSet as = new AnimatorSet();
                as.playTogether(oa, oa1);
                as.setDuration(300);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivServer.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ivServer.setVisibility(View.INVISIBLE);
                        super.onAnimationEnd(animation);
                        ObjectAnimator oa = ObjectAnimator.ofFloat(ivLogout, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivLogout, "alpha", 1.0f, 0);
                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(oa, oa1);
                        as.setDuration(300);
                        as.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                isAniming = true;
                                ivLogout.setClickable(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                isAniming = false;
                                isShow = false;
                                canMove = true;
                                tvLength.setVisibility(View.GONE);
                                time.start();
                            }
                        });
                        as.start();
                    }
                });
                as.start();
            } else {
                // Only logout is out, so one 300 ms step closes the menu.
                ObjectAnimator oa = ObjectAnimator.ofFloat(ivLogout, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivLogout, "alpha", 1.0f, 0);
                AnimatorSet as = new AnimatorSet();
                as.playTogether(oa, oa1);
                as.setDuration(300);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivUpgrade.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isAniming = false;
                        isShow = false;
                        canMove = true;
                        tvLength.setVisibility(View.GONE);
                    }
                });
                as.start();
            }
        }
    }

    /**
     * 描述：更新控件位置
     */
    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        wmParams.x = 0;
        // Snaps the window to the left edge (x set to 0 above) and stores y = raw Y − finger
        // offset − status bar height under float_y, the key onCreate reads on the next start; raw
        // 600, offset 20 and status bar 60 store and apply 520.
        YLLog.i(getClass(), "statusHeight1111");
        SharedPreferences sp = getApplication().getSharedPreferences("YLNetSharedPreferences",
                Context.MODE_PRIVATE);
        YLLog.i(getClass(), "statusHeight22222");
        SharedPreferences.Editor editor = sp.edit();
        YLLog.i(getClass(), "statusHeight33333");
        editor.putFloat("float_y", y - mTouchStartY - statusHeight);
        YLLog.i(getClass(), "statusHeight444444");
        // apply writes to disk in the background, so the release does not wait on storage.
        editor.apply();
        YLLog.i(getClass(), "statusHeight555555");
        wmParams.y = (int) (y - mTouchStartY - statusHeight);
        YLLog.i(getClass(), "statusHeight666666");
        wm.updateViewLayout(view, wmParams);
        YLLog.i(getClass(), "statusHeight77777");
    }

    @Override
    public void timeFinish() {
        // Posts the half-hide to the host activity's UI thread, where the window views can be
        // animated; FreePlatform.sActivity must be set when the countdown ends.
        FreePlatform.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFloat();
            }
        });
    }



    /**
     * Only while the menu is closed: slides the icon left by half its width and dims it to 50%
     * over 500 ms. The set is kept in the field as so floatToNormal can cancel it if a touch
     * arrives mid-animation.
     */
    private void hideFloat() {
        YLLog.i(getClass(), "hideFloat");
        if (!isShow) {
            YLLog.i(getClass(), "hideFloat111111");
            // Integer division: a 75 px wide icon moves 37 px.
            ObjectAnimator oa = ObjectAnimator.ofFloat(ivIcon, "translationX", 0, -ivIcon.getWidth() / 2);
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivIcon, "alpha", 1f, 0.5f);
            as = new AnimatorSet();
            as.playTogether(oa, oa1);
            as.setDuration(500);
            as.start();
            YLLog.i(getClass(), "hideFloat222222222");
        }
    }

    /**
     * Stops the countdown and any running half-hide, then returns the icon to offset 0 and full
     * opacity with a zero-length animation; it runs on every touch down, even when the icon was
     * never hidden.
     */
    private void floatToNormal() {
        time.cancel();
        if (as != null) {
            as.cancel();
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(ivIcon, "translationX", -ivIcon.getWidth() / 2, 0);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivIcon, "alpha", 0.5f, 1f);
        // A local set that shadows the field, so the next call cancels only the half-hide, not
        // this one.
        AnimatorSet as = new AnimatorSet();
        as.playTogether(oa, oa1);
        as.setDuration(0);
        as.start();
    }

    /**
     * Reports SWITCH_SUCCESS with an empty message to the SDK callback before asking FreePlatform
     * to log out; the menu is not folded here.
     */
    public class Logout implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            YLLog.i(getClass(), "切换账号");
            FreePlatform.freeCallback.onResult(FreeCallbackCode.SWITCH_SUCCESS, "");
            FreePlatform.getInstance().logout();
        }
    }

    public class Server implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Launched from the host activity with FLAG_ACTIVITY_CLEAR_TOP, so if the server
            // screen is already in the task the activities above it are closed.
            Intent intent = new Intent(FreePlatform.sActivity, YLServerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FreePlatform.sActivity.startActivity(intent);
            // Folds the menu using the phone value at click time, so hide picks the same path that
            // showMore took.
            hide(YLUser.getInstance().getPhone());
        }
    }

    public class Upgrade implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Asks FreePlatform to update the account, then folds the menu the same way as Server.
            FreePlatform.getInstance().updateAccount();
            hide(YLUser.getInstance().getPhone());
        }
    }

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onStart(Intent intent, int startId) {
        startForeground(startId, new Notification());
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; returning null means bindService clients never receive a binder.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        try {
            // removeView throws when the view was never attached, for example after addView
            // failed; catching it lets teardown go on so isService is still cleared.
            wm.removeView(view);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        YLUtil.isService = false;
        super.onDestroy();
    }

    /**
     * Handles YLCommonWord.SERVER_BROAD_ACTION: the boolean extra isShowFloat shows the whole
     * floating view when true, while false or a missing extra hides it with GONE.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            YLLog.i(getClass(), TAG + "接收到消息了  " + intent.getBooleanExtra("isShowFloat", false));
            if (intent.getBooleanExtra("isShowFloat", false)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
