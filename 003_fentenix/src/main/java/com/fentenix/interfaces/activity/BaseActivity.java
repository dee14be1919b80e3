/*
 * Base for the payment pages. onCreate hides the title bar, picks the screen orientation from
 * MemoryChecker, and registers the page with ActivityManager so it can be closed in bulk later. It
 * also supplies helpers for subclasses: showing and hiding the soft keyboard, centered toasts, and
 * one loading dialog. finishFullPyaHub ends the whole flow by clearing the session, the open pages
 * and the cached account, view and cashier data.
 */
package com.fentenix.interfaces.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fentenix.statistics.core.SessionCleaner;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryChecker;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity
{
    private static final String TAG = BaseActivity.class.getName();
    IPayLoadingDialog loadingDialog;
    PreferencesHelper preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so it sits right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /*
         *  设置activity启动方向
         */
        int or;
        // Orientation code 0 forces landscape, 6 allows sensor-driven landscape in either
        // direction, and any other value falls back to portrait.
        if((or = MemoryChecker.getOrientation(this)) == 0)  {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(or == 6){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // On abnormal memory the method returns early. preferences then stays null and the page is
        // never registered, so finishAllActivity will not close it.
        if (MemoryChecker.isMemoryAbnormal(this))
        {
            Logger.info(TAG + "=======内存异常==========");
            return;
        }
        // 初始化PreferencesHelper
        preferences = new PreferencesHelper(this);

        // 将activity加入管理器中
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * 完成所有支付操作，finish掉在支付过程中的所有Activity
     */
    public void finishFullPyaHub(){
    	// SessionCleaner.clear runs first, then all pages close, then cached account, view and cashier
    	// data are cleared.
    	SessionCleaner.clear();
        // finishAllActivity also resets the ActivityManager singleton, so pages opened afterwards
        // register with a fresh instance.
        ActivityManager.getInstance().finishAllActivity();


        AccountCacheHelper.getInstance().destroy();
        ViewInfoCache.destroy();
        Cashier.destroy();
    }

    /**
     * 显示软键盘
     * <p/>
     * 延迟200ms弹出
     */
    public void showSoftKeyBoard(final EditText editText) {

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // A one-shot Timer waits 200 ms before calling showSoftInput from the timer's own thread,
        // not the UI thread. Cancelling in finally ends that thread even if showSoftInput throws.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    InputMethodManager inputManager =
                            (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                } finally {
                    timer.cancel();
                }
            }
        }, 200);
    }

    /**
     * 关闭软键盘
     */
    public void closedSoftKeyBoard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 居中显示Toast
     * <p/>
     * message为展示的toast信息
     */
    public void showToastAtCenter(String message) {

        // The application context is used, so the toast keeps no reference to this activity.
        Toast mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    /**
     * 显示等待框。
	 * @param context 上下文
	 * @param title 标题
	 * @param message 提示文本信息。
     */
    public void showPrograssBar(Activity context, String title, String message) {
    	Logger.debug("---this is show prograss---");
    	// Each call replaces loadingDialog, so prograssBarDismiss can only dismiss the most
    	// recently shown dialog.
    	loadingDialog = new IPayLoadingDialog(context);
    	loadingDialog.setMessage(message);
    	loadingDialog.show();
    }
    /**
     * 消除等待框
     */
    public void prograssBarDismiss(){
    	Logger.debug("---this is dismiss prograss---");
       // A dialog that is already hidden stays in loadingDialog; the field is cleared only after a
       // dismiss.
       if (loadingDialog != null && loadingDialog.isShowing())
        {
        	loadingDialog.dismiss();
        	loadingDialog=null;
        }
    }

}
