/*
 * A floating button added to the window manager as a TYPE_TOAST window: a draggable icon that,
 * when tapped, grows a background bar and fans out three action icons whose clicks go to a
 * Callback. The icon's touch listener tracks raw screen coordinates; a drag moves the window, and
 * a release either toggles the menu (a tap) or snaps the window to the left or right edge and
 * stores its vertical position under "float_y" for the next creation. After a release that was not
 * a tap, YLTimerUtil waits delaytime ms and timeFinish then slides the icon half off the edge and
 * fades it; the next touch restores it. The fields x, y, isShow and canMove are shared by the
 * touch listener, showMore and updateViewPosition.
 */
package com.garrovio.freesdk.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.service.YLFloatService;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLTimerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YLWindowView extends RelativeLayout implements View.OnClickListener,YLTimerUtil.TimerCallback{
    private Context context;
    private Callback callback;
    /**
     * Action icons in the order logout, upgrade, server; this order decides each icon's x slot
     * when the menu opens.
     */
    private List<View> views;
    private ImageView ivLogout,ivUpgrade,ivIcon,ivServer;
    private AnimatorSet as;
    /**
     * isShow is true while the menu is open; canMove turns false when the open animation starts
     * and true again only when the menu closes, blocking drags and edge snapping meanwhile.
     */
    private boolean isShow,canMove = true;
    private static final String IV_LOGOUT = "ivLogout";
    private static final String IV_UPGRADE = "ivUpgrade";
    private static final String IV_SERVER = "ivServer";
    private Map<String,String> params;
    private View backView;
    /**
     * Wraps backView so an ObjectAnimator can animate its layout width through setWidth and
     * getWidth.
     */
    private ViewWrapper wrapper;

    /** 控件X,Y轴位置 */
    private float x , y;
    /** 触摸起点 */
    private float StartX, StartY;
    /** 触摸点在控件内的偏移 */
    private float mTouchStartX, mTouchStartY;
    /** 屏幕的宽 */
    private int screenWidth;

    public WindowManager wm=null;
    /**
     * Window position and size; the touch listener, showMore and updateViewPosition all change it
     * and push it through wm.updateViewLayout.
     */
    WindowManager.LayoutParams wmParams=null;

    /**
     * Milliseconds after a drag ends before the icon is half-hidden.
     */
    private int delaytime = 3000;


    public YLWindowView(Context context,Callback callback){
        super(context);
        this.context = context;
        this.callback = callback;
        this.params = new HashMap<>();
        this.views = new ArrayList<>();
        // Measured once here and reused for every left or right edge decision.
        screenWidth = YLDensityUtil.getScreenWidth(context);
        // init adds the child views and then, through createView, adds this view to the window
        // manager before the constructor returns.
        init();
    }

    private void init(){
        backView = LayoutInflater.from(context).inflate(YLCPResourceUtil.getLayoutId(context,"yl_layout_window_bg"),null,false);
        // The bar starts zero wide and hidden; showMore animates its width open.
        LayoutParams tvParams = new LayoutParams(YLDensityUtil.dip2px(context, 0), YLDensityUtil.dip2px(context, 70));
        addView(backView, tvParams);
        backView.setVisibility(GONE);
        wrapper = new ViewWrapper(backView);
        ivServer = new ImageView(context);
        ivServer.setImageResource(YLCPResourceUtil.getDrawableId(context,"yl1_server"));
        LayoutParams serverParams = new LayoutParams(YLDensityUtil.dip2px(context, 50), YLDensityUtil.dip2px(context, 50));
        serverParams.addRule(CENTER_VERTICAL);
        addView(ivServer, serverParams);
        // INVISIBLE rather than GONE, so this icon still takes part in layout while hidden.
        ivServer.setVisibility(INVISIBLE);

        ivLogout = new ImageView(context);
        ivLogout.setImageResource(YLCPResourceUtil.getDrawableId(context,"yl1_exchangeun"));
        LayoutParams logoutParams = new LayoutParams(YLDensityUtil.dip2px(context, 50), YLDensityUtil.dip2px(context, 50));
        logoutParams.addRule(CENTER_VERTICAL);
        addView(ivLogout, logoutParams);
        ivLogout.setVisibility(GONE);

        ivUpgrade = new ImageView(context);
        ivUpgrade.setImageResource(YLCPResourceUtil.getDrawableId(context,"yl1_shengji"));
        LayoutParams upgradeParams = new LayoutParams(YLDensityUtil.dip2px(context, 50), YLDensityUtil.dip2px(context, 50));
        upgradeParams.addRule(CENTER_VERTICAL);
        addView(ivUpgrade, upgradeParams);
        ivUpgrade.setVisibility(GONE);


        ivIcon = new ImageView(context);
        ivIcon.setImageResource(YLCPResourceUtil.getDrawableId(context,"yl1_loading_03"));
        LayoutParams iconParams = new LayoutParams(YLDensityUtil.dip2px(context, 50), YLDensityUtil.dip2px(context, 50));
        iconParams.addRule(CENTER_VERTICAL);
        // Added last, so it is drawn above the action icons and the bar it overlaps.
        addView(ivIcon, iconParams);

        ivLogout.setOnClickListener(this);
        ivLogout.setTag(IV_LOGOUT);

        ivUpgrade.setOnClickListener(this);
        ivUpgrade.setTag(IV_UPGRADE);
        ivServer.setOnClickListener(this);
        ivServer.setTag(IV_SERVER);

        views.add(ivLogout);
        views.add(ivUpgrade);
        views.add(ivServer);
        createView();
    }

    private void createView(){
        x = 0;
        String float_y = YLSPUtil.getSPString(context,"float_y");
        // An unset "float_y" falls back to 0; any other stored value has to parse as a float.
        y = Float.parseFloat(float_y.equals("")?"0":float_y);
        wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();

        wmParams.type= WindowManager.LayoutParams.TYPE_TOAST; //设置window type
        wmParams.flags|=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //当悬浮窗出现时不接受键盘事件，同时防止失去键盘焦点，
        wmParams.gravity= Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角

        //以屏幕左上角为原点，设置x、y初始值
        wmParams.x=(int) x;
        wmParams.y=(int) y;

        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.format = 1;
        wm.addView(YLWindowView.this,wmParams);



        ivIcon.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取相对屏幕的坐标，即以屏幕左上角为原点
                x = event.getRawX();
                // Raw coordinates go into the fields before the switch, so showMore and
                // updateViewPosition read the release point from x and y.
                y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Every press first cancels a pending hide and restores the icon if it was
                        // half-hidden.
                        floatToNormal();
                        StartX = x;
                        StartY = y;
                        // The grab offset inside the icon is kept when it is at most half the
                        // screen width; otherwise it is treated as 0.
                        if (event.getX() <= screenWidth / 2) {
                            mTouchStartX = event.getX();
                        } else {
                            mTouchStartX = 0;
                        }
                        mTouchStartY = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (canMove) {
                            YLLog.i(YLFloatService.class, "move:" + x + "|" + mTouchStartX);
                            // The window's top-left follows the finger minus the grab offset, and
                            // y also subtracts the status bar height and 10dp: raw y 500, offset
                            // 20, status bar 60 and 10dp = 30px give wmParams.y = 390.
                            wmParams.x = (int) (x - mTouchStartX);
                            wmParams.y = (int) (y - mTouchStartY - YLDensityUtil.getStatusbarHeight(context) - YLDensityUtil.dip2px(context,10));
                            wm.updateViewLayout(YLWindowView.this, wmParams);
                        }

                        break;
                    case MotionEvent.ACTION_UP:

                        // Called on every release; showMore itself tells a tap from a drag.
                        showMore();
                        YLLog.i(YLWindowView.class, "canMove:" + canMove);
                        //位置更新
                        if (canMove) {
                            // Snapping happens only while the menu is closed, so an open menu
                            // keeps the window where it is.
                            updateViewPosition();
                        }
                        mTouchStartX = mTouchStartY = 0;
                        break;
                }
                // Consuming every event keeps the whole gesture inside this listener.
                return true;
            }
        });
    }


    private void showMore(){
        // A tap is a release within 10 px of the press on both axes: press at (100, 400) and
        // release at (106, 395) is a tap, release at (115, 400) is a drag.
        if (Math.abs(x - StartX) < 10 && Math.abs(y - StartY) < 10) {
            if (!isShow) {
                final int size = views.size();

                wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                wm.updateViewLayout(YLWindowView.this, wmParams);
                // The bar grows from 0 to 70dp for each action icon plus one for the main icon, so
                // 280dp with three actions, over 100 ms.
                ObjectAnimator oa = ObjectAnimator.ofInt(wrapper, "width", 0, YLDensityUtil.dip2px(context,70) * (size + 1));
                oa.setDuration(100);
                oa.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        backView.setVisibility(VISIBLE);
                        canMove = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // On the right half the icons count down from size with a 10dp shift; on
                        // the left they step out from 70dp. With 70dp = 210px and 10dp = 30px, the
                        // right side gives 600, 390, 180 and the left 210, 420, 630.
                        if (wmParams.x > screenWidth / 2)
                        {
                            int count = size;
                            for (View view :
                                    views) {
                                view.setVisibility(VISIBLE);
                                view.setX(count * YLDensityUtil.dip2px(context, 70) - YLDensityUtil.dip2px(context, 10));
                                count--;
                            }
                        }
                        else
                        {
                            int count = 1;
                            for (View view :
                                    views) {
                                view.setVisibility(VISIBLE);
                                view.setX(count * YLDensityUtil.dip2px(context, 70));
                                count++;
                            }
                        }
                        isShow = true;
                    }
                });
                oa.start();
            }
            else
            {
                for (View view :
                        views) {
                    // Closing stacks the icons back on the main icon's x, hides them, collapses
                    // the bar and shrinks the window to the 50dp icon width, then allows dragging
                    // again.
                    view.setX(ivIcon.getX());
                    view.setVisibility(GONE);
                }
                backView.getLayoutParams().width = 0;
                backView.requestLayout();
                wmParams.width =  YLDensityUtil.dip2px(context, 50);
                wm.updateViewLayout(YLWindowView.this, wmParams);
                isShow = false;
                canMove = true;
            }
        }
        else {
            // A drag release starts the hide countdown; YLTimerUtil calls timeFinish when it runs
            // out.
            YLTimerUtil.startTime(delaytime,YLWindowView.this);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the three action icons have this listener, and each is told apart by the tag set in
        // init.
        String index = v.getTag().toString();
        switch (index)
        {
            case IV_LOGOUT:
                callback.logout();
                break;
            case IV_UPGRADE:
                callback.upgrade();
                break;
            case IV_SERVER:
                callback.server();
                YLLog.i(getClass(),"server");
                break;
        }
    }

    public interface Callback{
        void logout();
        void upgrade();
        void server();
    }

    private void floatToNormal(){
        // Acts only when YLTimerUtil.interrupt returns true: the stored hide animation is
        // cancelled and the icon is put back at offset 0 and full opacity by a zero-length
        // animation.
        if(YLTimerUtil.interrupt()){
            if (as != null) as.cancel();
            ObjectAnimator oa;
            ObjectAnimator oa1;
            oa = ObjectAnimator.ofFloat(ivIcon, "translationX", -ivIcon.getWidth()/2, 0);
            oa1 = ObjectAnimator.ofFloat(ivIcon, "alpha", 0.5f, 1f);

            AnimatorSet as = new AnimatorSet();
            as.playTogether(oa, oa1);
            as.setDuration(0);
            as.start();
        }
    }

    private void hideFloat(){
        ObjectAnimator oa;
        ObjectAnimator oa1;
        // This slides the icon half its width toward the screen edge it sits on and fades it to
        // 50% over 500 ms. floatToNormal reverses both values.
        oa = ObjectAnimator.ofFloat(ivIcon, "translationX", 0, wmParams.x > screenWidth / 2 ? ivIcon.getWidth()/2 : -ivIcon.getWidth()/2);
        oa1 = ObjectAnimator.ofFloat(ivIcon, "alpha", 1f, 0.5f);
        as = new AnimatorSet();
        as.playTogether(oa, oa1);
        as.setDuration(500);
        as.start();
    }


    /**
     * The snap side is chosen by the window's left x, the release x minus the grab offset, against
     * half the screen width; the left side clears ALIGN_PARENT_RIGHT on the icon and the bar.
     */
    private void updateViewPosition() {
        //更新浮动窗口位置参数
        if((int)(x- mTouchStartX) < screenWidth/2){//偏左
            wmParams.x=0;
            ((LayoutParams)ivIcon.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, 0);
            ((LayoutParams)backView.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, 0);
        }else{  //偏右
            // Right half: x becomes the full screen width, and the icon and the bar are aligned to
            // this view's right edge.
            wmParams.x = screenWidth;
            ((LayoutParams)ivIcon.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
            ((LayoutParams)backView.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
        }
        // The drag's y formula is saved under "float_y", so createView restores this height; x is
        // not saved because createView always starts at 0.
        YLSPUtil.putSPString(context,"float_y",Float.toString(y - mTouchStartY-YLDensityUtil.getStatusbarHeight(context)-YLDensityUtil.dip2px(context,10)));
        wmParams.y= (int) (y - mTouchStartY-YLDensityUtil.getStatusbarHeight(context)-YLDensityUtil.dip2px(context,10));
        wm.updateViewLayout(this, wmParams);  //刷新显示
    }





    @Override
    public void timeFinish() {
        // The hide animation is posted to the UI thread of FreePlatform.sActivity rather than run
        // on the calling thread.
        FreePlatform.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFloat();
            }
        });

    }

    private class ViewWrapper {
        private View view;
        public ViewWrapper(View view) {
            this.view = view;
        }

        /**
         * Called by the ObjectAnimator for the "width" property on each frame; it writes the
         * layout width and requests layout so the bar is drawn at that size.
         */
        public void setWidth(int width) {
            YLLog.i(getClass(),"setWidth"+width);
            view.getLayoutParams().width = width;
            view.requestLayout();
        }

        /**
         * Returns the layout width rather than the measured width, so it reads back what setWidth
         * wrote.
         */
        public int getWidth(){
            return view.getLayoutParams().width;
        }
    }



}
