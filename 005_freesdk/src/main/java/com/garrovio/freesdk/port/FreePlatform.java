/*
 * Acts as the SDK's entry point for the host game and routes each request into an SDK Activity, a
 * background service or a network call. State is held in static fields: the current Activity, the
 * pending order, the host callback and the float-visibility flag. Every entry method overwrites
 * the Activity field with the caller's Activity. Init must run first because it stores the ids and
 * sets the broadcast action that later calls depend on. Login runs an update check first, which
 * then leads to the notice or login screen. The lifecycle hooks show or hide the floating window
 * through broadcasts or by stopping its service.
 */
package com.garrovio.freesdk.port;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.garrovio.freesdk.activity.YLAuthenticationActivity;
import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLNoticeActivity;
import com.garrovio.freesdk.activity.YLPayActivity;
import com.garrovio.freesdk.activity.YLPhoneNumBindingActivity;
import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLConfigration;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeCallback;
import com.garrovio.freesdk.callback.FreeRegisterCallback;
import com.garrovio.freesdk.entities.FreeOrder;
import com.garrovio.freesdk.entities.YLAuthEntity;
import com.garrovio.freesdk.entities.YLNoticeResponedEntity;
import com.garrovio.freesdk.entities.YLUpdateEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.service.YLFloatService;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

public class FreePlatform {
    private static final String TAG = "FreePlatform";

    private static FreePlatform freePlatform = null;
    public static boolean isLogin = false;
    /**
     * The most recent Activity handed to init, login, switchAccount or pay. Every later preference
     * read, Intent and broadcast uses it.
     */
    public static Activity sActivity = null;
    public static FreeOrder order = null;
    public static FreeCallback freeCallback;
    /**
     * Marks whether the floating window should be visible. onResume uses it to decide whether to
     * show the window again.
     */
    public static boolean isFloatShow;
    /**
     * Counts consecutive update-check attempts. It is reset to 0 when the server answers, whether
     * with success or with an error.
     */
    private int tryTime;
    public static FreeRegisterCallback registerCallback;

    public static FreePlatform getInstance() {
        if (freePlatform == null) {
            freePlatform = new FreePlatform();
        }

        return freePlatform;
    }

    /**
     * The parameter is written into the static field, so the latest registration callback replaces
     * any earlier one for all callers.
     */
    public void setRegisterCallback(FreeRegisterCallback freeRegisterCallback) {
        this.registerCallback = freeRegisterCallback;
    }

    public FreeRegisterCallback getRegisterCallback() {
        return registerCallback;
    }


    /**
     * Init must run before any other method. It sets sActivity, freeCallback and the broadcast
     * action that showFloat and hideFloat send to.
     */
    public void init(final Activity sActivity, FreeCallback callback) {
        this.sActivity = sActivity;
        this.freeCallback = callback;
        // Builds the action string from the package name, so each host app uses its own action.
        YLCommonWord.SERVER_BROAD_ACTION = sActivity.getPackageName() + "yileSDK";

        Resources resources =  sActivity.getResources();
        // Logging is switched on or off by the boolean resource "is_log" in the host app.
        YLLog.showLog  = resources.getBoolean(YLCPResourceUtil.getBoolId(sActivity,"is_log"));


        // Without network, a non-cancelable dialog offers only an exit that finishes the Activity
        // and ends the process. In that branch no ids are stored.
        if (!YLUtil.checkNetState()) { // 状态异常,弹出框
            new AlertDialog.Builder(sActivity)
                    .setTitle("网络异常")
                    .setIcon(YLCPResourceUtil.getDrawableId(sActivity, "yl_error"))
                    .setMessage("您的网络异常，请检查网络")
                    .setCancelable(false)
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sActivity.finish();
                            System.exit(0);
                        }
                    }).show();
        } else {

            // These "0" defaults are what gets stored if the package lookup throws
            // NameNotFoundException.
            String yl_appid = "0";
            String yl_channelid = "0";
            String yl_platfromid = "0";
            try {
                ApplicationInfo appInfo = sActivity.getPackageManager()
                        .getApplicationInfo(sActivity.getPackageName(),
                                PackageManager.GET_META_DATA);

                // Bundle.getInt returns 0 for a missing key. Each value is converted to a decimal
                // string, so a yl_appid of 1001 is stored as "1001".
                Integer appid = appInfo.metaData.getInt("yl_appid");
                yl_appid = Integer.toString(appid);
                Integer channelid = appInfo.metaData.getInt("yl_channelid");
                yl_channelid = Integer.toString(channelid);
                Integer platfromid = appInfo.metaData.getInt("yl_platform_id");
                yl_platfromid = Integer.toString(platfromid);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            YLLog.i(getClass(), "appid:" + yl_appid + "|" + yl_channelid + "|" + yl_platfromid);
            YLSPUtil.putSPString(sActivity, "appid", yl_appid); // 应用id
            YLSPUtil.putSPString(sActivity, "channelid", yl_channelid); // 渠道号
            YLSPUtil.putSPString(sActivity, "platformid", yl_platfromid); // 平台号
            // Runs only after the three ids are in preferences.
            YLUtil.getUrl(sActivity);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setBrightnessMode(Context context, int mode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(context);
                // Without the grant, the code opens the system screen that lets the user allow it.
                // The mode is not changed on this call.
                if (settingsCanWrite) {
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            mode);
                } else {
                    // 无写入权限时跳转到系统设置页授权
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK is added because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }else{
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        mode);
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException on older versions, is printed and
            // swallowed.
            e.printStackTrace();
        }
    }


    /**
     * Only records the Activity and starts the update check on the UI thread. Login and notice
     * screens are opened later by selfLogin.
     */
    public void login(final Activity sActivity) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FreePlatform.sActivity = sActivity;
                checkUpdate();
            }
        });

    }

    /**
     * Asks the server for a notice using the stored appid. Every outcome ends on a screen: the
     * notice screen, or the login screen otherwise.
     */
    private void selfLogin() {
        // 网络请求
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appid", YLSPUtil.getSPString(sActivity, "appid"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(sActivity, "get_notice"), params, new YLSimpleCallback(sActivity) {

            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String result = t.toString();
                    YLNoticeResponedEntity entity = YLJSONUtil.fromJson(result, YLNoticeResponedEntity.class);
                    // Errorcode "1" means a notice exists. The parsed entity is passed as a
                    // Serializable under "message", wrapped in a Bundle that is itself stored
                    // under "message".
                    if (entity.getErrorcode().equals("1")) {
                        // 跳转到公告界面
                        Intent intent = new Intent(sActivity, YLNoticeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bl = new Bundle();
                        bl.putSerializable("message", entity);
                        intent.putExtra("message", bl);
                        sActivity.startActivity(intent);
                    } else {
                        // 跳转到登录界面
                        YLLog.i(FreePlatform.class, "startLogin");
                        Intent intent = new Intent(sActivity, YLLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sActivity.startActivity(intent);
                    }
                }
            }

            // Unlike errors in checkUpdate, a server error here still leads to the login screen
            // rather than a dialog.
            @Override
            public void onError(Response response, int code, Exception e) {
                Intent intent = new Intent(sActivity, YLLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sActivity.startActivity(intent);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // 网络错误时直接进入登录界面
                Intent intent = new Intent(sActivity, YLLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sActivity.startActivity(intent);
            }
        });
    }

    /**
     * Clears only the token and leaves "account" and "phoneNumber" in place. The host callback
     * hears SWITCH_SUCCESS before the login screen is opened.
     */
    public void switchAccount(final Activity sActivity) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FreePlatform.sActivity = sActivity;
                // 清除令牌，登录界面不再自动登录原账号
                YLSPUtil.putSPString(sActivity, "token_access", "");
                freeCallback.onResult(FreeCallbackCode.SWITCH_SUCCESS, "");
                Intent intent = new Intent(FreePlatform.sActivity, YLLoginActivity.class);
                FreePlatform.sActivity.startActivity(intent);
            }
        });
    }

    /**
     * Relies on sActivity and freeCallback set by init. Stopping the float service before
     * notifying means the window is gone when the host receives LOGOUT_SUCCESS.
     */
    public void logout() {
        YLSPUtil.putSPString(sActivity, "account", "");
        YLSPUtil.putSPString(sActivity, "token_access", "");
        YLSPUtil.putSPString(sActivity, "phoneNumber", "");
        gameHideFloat();
        isFloatShow = false;
        freeCallback.onResult(FreeCallbackCode.LOGOUT_SUCCESS, "退出成功");
    }

    /**
     * Stores the order in the static field before starting YLPayActivity, so the order is in place
     * when that screen opens.
     */
    public void pay(final Activity sActivity, FreeOrder order) {
        Log.d("FreePlatform", "");
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FreePlatform.sActivity = sActivity;
                FreePlatform.order = order;
                Intent intent = new Intent(sActivity, YLPayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sActivity.startActivity(intent);
            }
        });
    }

    /**
     * Sends the installed versionCode and the stored ids to the "update_state" URL. The reply
     * decides whether login continues, an update prompt appears, or the request is retried.
     */
    private void checkUpdate() {

        // The counter is incremented before each request. Trace with three failures: the first
        // call sets it to 1, retries set it to 2 and then 3, and at 3 the check `tryTime < 3`
        // fails so the exit dialog appears, after three requests in all.
        tryTime++;

        PackageInfo packageInfo = null;
        try {
            packageInfo = sActivity.getPackageManager().getPackageInfo(
                    sActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int versionCode = packageInfo.versionCode;

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("app_id", YLSPUtil.getSPString(sActivity, "appid"));
            params.put("channel_id", YLSPUtil.getSPString(sActivity, "channelid"));
            params.put("platform_id", YLSPUtil.getSPString(sActivity, "platformid"));
            params.put("version_code", versionCode);

            YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(sActivity, "update_state"), params, new YLSimpleCallback(sActivity) {

                @Override
                public void onSuccess(Response response, Object t) {
                    tryTime = 0;
                    if (t instanceof String) {

                        YLLog.i(FreePlatform.class, "onSuccess:" + t.toString());
                        String output = t.toString();
                        YLUpdateEntity updateEntity = YLJSONUtil.fromJson(output, YLUpdateEntity.class);
                        YLLog.i(FreePlatform.class, "onSuccess:" +updateEntity.getErrordesc());
                        // Here errorcode is compared as an int, unlike the string comparison in
                        // selfLogin. A value of 0 means no update is needed.
                        if (updateEntity.getErrorcode() == 0) {// 当前已经是最新版了，直接跳转登录或公告..
                            selfLogin();
                        } else {// 更新功能
                            // State 1 shows the update without a callback, so login is not reached
                            // from this branch. State 0 continues to login only when the dialog
                            // reports code 20. Any other state leaves the flow stopped.
                            if (updateEntity.getState() == 1) { // 强制
                                YLUtil.showUpdate(sActivity, false, null, updateEntity.getUrl(), updateEntity.getContent());
                            } else if (updateEntity.getState() == 0) { // 不强制
                                YLUtil.showUpdate(sActivity, true, new FreeCallback() {
                                    @Override
                                    public void onResult(int code, String msg) {
                                        if (code == 20) {
                                            selfLogin();
                                        }

                                    }
                                }, updateEntity.getUrl(), updateEntity.getContent());
                            }
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    // A server error skips the update check and goes straight on to login.
                    tryTime = 0;
                    selfLogin();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    YLLog.i(FreePlatform.class, "onFailure:" + e.getMessage());

                    // Only transport failures, not server errors, count toward the three-attempt
                    // limit.
                    if (tryTime < 3) {
                        checkUpdate();
                    } else {
                        // 弹出框
                        new AlertDialog.Builder(sActivity)
                                .setTitle("网络异常")
                                .setIcon(YLCPResourceUtil.getDrawableId(sActivity, "yl_error"))
                                .setMessage("您的网络异常，请检查网络")
                                .setCancelable(false)
                                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sActivity.finish();
                                        System.exit(0);
                                    }
                                }).show();
                    }

                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the phone-binding screen with the last two entries of the "-" separated "userlist"
     * value. For example, "a-b-c-d" splits into four parts, and index 2 becomes the username and
     * index 3 the password, each passed through YLUserLocalData.unpack.
     */
    public void updateAccount() {
        String userlist = YLSPUtil.getSPString(sActivity, "userlist");
        String[] arg = userlist.split("-");
        // Fewer than two parts are replaced by two empty strings, so indexes 0 and 1 still exist.
        if (arg.length < 2) {
            arg = new String[]{"", ""}; // 无账号记录，绑定界面提示账号无效
        }
        Intent intent = new Intent(sActivity, YLPhoneNumBindingActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", YLUserLocalData.unpack(arg[arg.length - 2]));
        intent.putExtra("password", YLUserLocalData.unpack(arg[arg.length - 1]));
        // The in_code of 1 is passed to the binding screen along with the credentials.
        intent.putExtra("in_code",1);
        sActivity.startActivity(intent);
    }


    public void homeShowFloat() {
        if (isFloatShow) {
            showFloat();
        }
    }

    /**
     * hideFloat clears the flag, so it is set back to true here. That lets onResume show the
     * window again after an onPause.
     */
    public void homeHideFloat() {
        if (FreePlatform.isFloatShow) {
            hideFloat();
            isFloatShow = true;
        }
    }

    /**
     * The body is empty, so calling it changes nothing.
     */
    public void gameShowFloat() {
    }

    /**
     * Does nothing without an Activity or when YLUtil.isService is already true, so repeated calls
     * do not start the service again.
     */
    public void startFloat() {
        Log.d("FreePlatform", "startFloat");
        if (sActivity == null || YLUtil.isService)
            return;

        Log.d("FreePlatform", "startFloat " + YLUtil.isService);
        isFloatShow = true;
        Intent intent = new Intent();
        intent.setClass(sActivity, YLFloatService.class);
        sActivity.startService(intent);
    }

    /**
     * Sets the flag even when no receiver is listening. It needs init to have set
     * SERVER_BROAD_ACTION and sActivity to be non-null.
     */
    public void showFloat() {
        isFloatShow = true;
        Intent intent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);
        intent.putExtra("isShowFloat", true);
        sActivity.sendBroadcast(intent);
    }

    /**
     * Only broadcasts a hide request, while the service keeps running. gameHideFloat stops the
     * service instead.
     */
    public void hideFloat() {
        if (sActivity != null) {
            Intent intent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);
            intent.putExtra("isShowFloat", false);
            sActivity.sendBroadcast(intent);

            isFloatShow = false;
        }
    }

    /**
     * Stops the service and clears the flag, so a later onResume does not show the window again.
     */
    public void gameHideFloat() {
        if (sActivity != null) {
            Intent intent = new Intent(sActivity, YLFloatService.class);
            sActivity.stopService(intent);

            isFloatShow = false;
        }
    }

    /**
     * The URL is trimmed before being stored.
     */
    public void setUrl(String url) {
        YLConfigration.GET_URL = url.trim();
    }

    /**
     * 检查是否需要实名认证，返回1时打开认证界面
     */
    public void auth() {
        // The account comes from the value saved at registration or login, and it is empty after
        // logout.
        String account = YLSPUtil.getSPString(sActivity, "account");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        YLLog.i(getClass(), "" + account + "|" + YLSPUtil.getSPString(sActivity, "appid") + "|" + YLSPUtil.getSPString(sActivity, "channelid") + "|" + YLSPUtil.getSPString(sActivity, "platformid"));
        params.put("app_id", YLSPUtil.getSPString(sActivity, "appid"));
        params.put("channelid", YLSPUtil.getSPString(sActivity, "channelid"));
        params.put("platfrom_id", YLSPUtil.getSPString(sActivity, "platformid"));

        YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(sActivity, "check_mystery"), params, new YLSimpleCallback(sActivity) {

            @Override
            public void onSuccess(Response response, Object t) {
                YLLog.i(FreePlatform.class, "success：" + t);
                // The payload is converted with toString without a type check, unlike the other
                // success handlers here.
                String result = t.toString();
                YLAuthEntity authEntity = YLJSONUtil.fromJson(result, YLAuthEntity.class);
                // Only errorcode 1 opens the authentication screen. Any other result, as well as
                // an error or a failure, goes on to startFloat.
                if (authEntity.getErrorcode() == 1) {
                    // 进行实名认证
                    Intent intent = new Intent(sActivity, YLAuthenticationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    sActivity.startActivity(intent);
                } else {
                    // 无需实名认证时直接显示悬浮框
                    startFloat();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                startFloat();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(FreePlatform.class, "fail:" + e.getMessage());
                startFloat();
            }
        });
    }

    public void onCreate() {

    }

    public void onStart() {

    }

    /**
     * Together with onPause, this keeps the floating window tied to the host Activity's foreground
     * state through isFloatShow.
     */
    public void onResume() {
        homeShowFloat();
    }

    public void onPause() {
        homeHideFloat();
    }

    public void onStop() {

    }

    /**
     * Stops the float service when the host Activity is destroyed.
     */
    public void onDestory() {
        gameHideFloat();
    }


}
