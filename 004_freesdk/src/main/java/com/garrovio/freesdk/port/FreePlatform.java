/*
 * Keeps the SDK's shared state in static fields and drives a game SDK's account, payment and
 * floating-window flows. The caller must run init first: it stores the host activity and result
 * callback, saves manifest ids to preferences and calls YLUtil.getUrl. login then chains
 * checkUpdate, selfLogin and the login screen. pay, switchAccount, auth and updateAccount launch
 * SDK activities. The float methods start or stop YLFloatService and broadcast show/hide requests,
 * and the lifecycle hooks forward to them. Most methods read the static sActivity and
 * freeCallback, so calling them before init fails.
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

public class FreePlatform{
	

    /**
     * Created on the first getInstance call; instance fields other than tryTime are static, so
     * every instance shares the same state.
     */
    private static FreePlatform freePlatform = null;
    /**
     * Set by init and called without a null check in switchAccount and logout, so init must run
     * before either.
     */
    public static FreeCallback freeCallback;
    public static boolean isLogin = false;
    /**
     * Context for every preference read, intent, dialog and broadcast here; init, login,
     * switchAccount and pay overwrite it with the caller's activity.
     */
    public static Activity sActivity = null;
    /**
     * Set by pay just before YLPayActivity is started, so it holds the most recent order passed
     * in.
     */
    public static FreeOrder order = null;
    /**
     * Records whether the floating window should be visible; onResume uses it to decide whether to
     * show the window again after onPause hid it.
     */
    public static boolean isFloatShow;
    private static final String TAG = "FreePlatform";
    /**
     * Counts checkUpdate requests since the last login call. With login resetting it to 0,
     * failures raise it to 1, 2, 3; the third failure sees 3 < 3 false and shows the exit dialog,
     * so at most three requests are made.
     */
    private int tryTime;
    public static FreePlatform getInstance(){

        if(freePlatform == null){
            freePlatform = new FreePlatform();
        }
        return freePlatform;
    }

    public static FreeRegisterCallback registerCallback;
    public void setRegisterCallback(FreeRegisterCallback registerCallback) {
        // Assigns the static field through this, so the callback is shared across all instances.
        this.registerCallback = registerCallback;
    }

    public FreeRegisterCallback getRegisterCallback() {
        return registerCallback;
    }
    /**
     * Stores the activity and callback statics, reads logging and ids from resources and manifest
     * metadata, saves the ids to preferences and then calls YLUtil.getUrl; a missing network stops
     * it before any id is saved.
     */
    public void init(final Activity sActivity, FreeCallback freeCallback) {

        this.sActivity = sActivity;
        this.freeCallback = freeCallback;
        // Prefixing the package name gives one broadcast action per app, e.g. package
        // "com.example.game" yields "com.example.gameyileSDK"; showFloat and hideFloat send on
        // this action.
        YLCommonWord.SERVER_BROAD_ACTION = sActivity.getPackageName() + "yileSDK";

        Resources res = sActivity.getResources();
        // The "is_log" boolean resource switches YLLog output on or off for the whole SDK.
        YLLog.showLog = res.getBoolean(YLCPResourceUtil.getBoolId(sActivity,"is_log"));

        // With no network the dialog cannot be dismissed by back or outside taps; its only button
        // finishes the activity and ends the process with System.exit(0).
        if(!YLUtil.checkNetState()){
            new AlertDialog.Builder(sActivity)
                    .setTitle("网络异常")
                    .setIcon(YLCPResourceUtil.getDrawableId(sActivity,"yl_error"))
                    .setMessage("您的网络异常，请检查网络")
                    .setCancelable(false)
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sActivity.finish();
                            System.exit(0);
                        }
                    })
                    .show();
            // Returning here skips saving the ids and YLUtil.getUrl, so later calls find whatever
            // the preferences already held.
            return;
        }

        /**
         *==================获取appid、channelid、platformid==============================================
         */
        String yl_appid = "0";
        // Defaults stay "0" if the package lookup throws NameNotFoundException.
        String yl_channelid = "0";
        String yl_platfromid = "0";
        ApplicationInfo appInfo = null;
        try {
            appInfo = sActivity.getPackageManager().getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing or non-int key, so an absent meta-data entry
            // is also saved as "0".
            yl_appid = Integer.toString(appInfo.metaData.getInt("yl_appid"));
            yl_channelid = Integer.toString(appInfo.metaData.getInt("yl_channelid"));
            yl_platfromid = Integer.toString(appInfo.metaData.getInt("yl_platform_id"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        YLLog.i(getClass(),"appid:"+yl_appid+"|"+yl_channelid+"|"+yl_platfromid);
        // Saved under "appid", "channelid" and "platformid"; checkUpdate, selfLogin and auth read
        // these keys back as request parameters.
        YLSPUtil.putSPString(sActivity,"appid",yl_appid);
        YLSPUtil.putSPString(sActivity,"channelid",yl_channelid);
        YLSPUtil.putSPString(sActivity,"platformid",yl_platfromid);


        /**
         * =================获取url=================================================================
         */
        YLUtil.getUrl(sActivity);

    }
    
    @TargetApi(Build.VERSION_CODES.M)
    private void setBrightnessMode(Context context, int mode){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.System.canWrite(context)) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            } else {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs on the UI thread so the dialogs and activities started later are created there;
     * resetting tryTime gives each login a fresh three update attempts.
     */
    public void login(final Activity sActivity) {

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FreePlatform.sActivity = sActivity;
                tryTime = 0;
                checkUpdate();
            }
        });

    }

    /**
     * Posts the app id to the URL stored under "get_notice". An error code of "1" opens the notice
     * screen with the parsed response; any other code, an HTTP error or a network failure opens
     * the login screen. A non-String result starts nothing.
     */
    private void selfLogin(){
        Map<String,Object> params = new HashMap<>();
        params.put("appid",YLSPUtil.getSPString(sActivity,"appid"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(sActivity,"get_notice"), params, new YLSimpleCallback(sActivity) {
            @Override
            public void onSuccess(Response response, Object o) {
                if(o instanceof String) {
                    String s = o.toString();
                    YLNoticeResponedEntity entity = YLJSONUtil.fromJson(s, YLNoticeResponedEntity.class);
                    // The notice error code is compared as the string "1", unlike the int codes
                    // checked in checkUpdate and auth.
                    if (entity.getErrorcode().equals("1")) {
                        Intent intent = new Intent(sActivity, YLNoticeActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                        // YLNoticeActivity in the task rather than stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        // The entity travels as a Serializable inside a nested Bundle stored under
                        // the same "message" key.
                        bundle.putSerializable("message",entity);
                        intent.putExtra("message",bundle);
                        sActivity.startActivity(intent);
                    } else {
                        YLLog.i(FreePlatform.class, "startLogin");
                        Intent intent = new Intent(sActivity, YLLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sActivity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Intent intent = new Intent(sActivity, YLLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sActivity.startActivity(intent);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Intent intent = new Intent(sActivity, YLLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sActivity.startActivity(intent);
            }
        });
    }


    /**
     * Reports SWITCH_SUCCESS with an empty message before the login screen opens. Unlike the other
     * launches here, this intent sets no CLEAR_TOP flag.
     */
    public void switchAccount(final Activity sActivity) {
        final Activity finalSActivity = sActivity;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FreePlatform.sActivity = finalSActivity;
                freeCallback.onResult(FreeCallbackCode.SWITCH_SUCCESS,"");
                Intent intent = new Intent(sActivity, YLLoginActivity.class);
                sActivity.startActivity(intent);
            }
        });
    }

    /**
     * Clearing the token and phone number to empty strings ends the stored session. The float
     * service is then stopped before LOGOUT_SUCCESS is reported.
     */
    public void logout() {

        /**
         * ==============登出==================================================================
         */
        YLSPUtil.putSPString(sActivity,"token_access","");
        YLSPUtil.putSPString(sActivity,"phoneNumber","");
        gameHideFloat();
        // gameHideFloat clears the flag only when sActivity is set, so this line clears it in
        // every case.
        isFloatShow = false;
        freeCallback.onResult(FreeCallbackCode.LOGOUT_SUCCESS,"退出成功");

    }

    /**
     * The statics are set inside the UI-thread runnable immediately before startActivity, so the
     * order is already stored when YLPayActivity is started.
     */
    public void pay(final Activity sActivity, final FreeOrder order) {
        Log.d(TAG, "");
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
     * Sends the stored ids and the installed versionCode to the URL under "update_state". Error
     * code 0 goes straight to selfLogin. Otherwise state 1 shows a forced update with no callback,
     * so login does not continue. State 0 shows an optional update whose callback continues login.
     * Any other state does nothing.
     */
    private void checkUpdate(){

        tryTime++;

        /**
         * =========检查更新=============================================================
         */
        PackageInfo packageInfo = null;
        try {
            packageInfo = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(),PackageManager.GET_CONFIGURATIONS);
            int versionCode = packageInfo.versionCode;

            Map<String,Object> params = new HashMap<>();
            params.put("app_id", YLSPUtil.getSPString(sActivity,"appid"));
            params.put("channel_id", YLSPUtil.getSPString(sActivity,"channelid"));
            params.put("platform_id", YLSPUtil.getSPString(sActivity,"platformid"));
            params.put("version_code",versionCode);

            // An HTTP error still continues to selfLogin, while a transport failure retries this
            // method; each retry increments tryTime again.
            YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(sActivity,"update_state"), params, new YLSimpleCallback(sActivity) {
                @Override
                public void onSuccess(Response response, Object o) {
                    if(o instanceof String){
                        YLLog.i(FreePlatform.class,"onSuccess:"+o.toString());
                        String s = o.toString();
                        YLUpdateEntity entity = YLJSONUtil.fromJson(s,YLUpdateEntity.class);
                        YLLog.i(FreePlatform.class,"onSuccess:"+entity.getErrordesc());
                        if(entity.getErrorcode() == 0){

                            selfLogin();
                            return;
                        }
                        if(entity.getState() == 1){ // 强制升级
                            YLUtil.showUpdate(sActivity,false,null,entity.getUrl(), entity.getContent());
                        } else if(entity.getState()==0){//不强制升级
                            YLUtil.showUpdate(sActivity,true, new FreeCallback() {
                                @Override
                                public void onResult(int code, String response) {
                                    // Only callback code 20 resumes login; any other code leaves
                                    // the flow stopped at the update dialog.
                                    if(code == 20){
                                        // continue login
                                        selfLogin();
                                    }
                                }
                            },entity.getUrl(), entity.getContent());

                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    selfLogin();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    YLLog.i(FreePlatform.class,"onFailure:"+e.getMessage());
                    // Recursing from the failure callback builds a fresh request each time, and
                    // tryTime carries over between attempts because it is a field.
                    if(tryTime < 3){
                        checkUpdate();

                    }else{
                        new AlertDialog.Builder(sActivity)
                                .setTitle("网络异常")
                                .setIcon(YLCPResourceUtil.getDrawableId(sActivity,"yl_error"))
                                .setMessage("您的网络异常，请检查网络")
                                .setCancelable(false)
                                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sActivity.finish();
                                        System.exit(0);
                                    }
                                })
                                .show();
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits the "-"-joined "userlist" preference and unpacks its last two entries as username and
     * password. For "a-b-c-d" the array has length 4, so users[2] ("c") and users[3] ("d") are
     * used. An empty list splits to one element, so users.length - 2 is -1 and an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void updateAccount() {
        String userlist = YLSPUtil.getSPString(sActivity,"userlist");
        String[] users = userlist.split("-");
        Intent intent = new Intent(sActivity, YLPhoneNumBindingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", YLUserLocalData.unpack(users[users.length - 2]));
        intent.putExtra("password", YLUserLocalData.unpack(users[users.length - 1]));
        // The binding screen receives "in_code" 1 together with the unpacked credentials.
        intent.putExtra("in_code",1);
        sActivity.startActivity(intent);
    }

    public void homeShowFloat() {
        
        // Shows the window only if it was marked visible before the app went to the background.
        if(isFloatShow) showFloat();
        
    }

    public void homeHideFloat() {
        
        if(isFloatShow){
            // hideFloat clears isFloatShow when sActivity is set; the flag is put back to true so
            // onResume restores the window.
            hideFloat();
            isFloatShow = true;
        }
        
    }

    public void gameShowFloat() {

        
    }

    /**
     * Does nothing without an activity or when YLUtil.isService is true; otherwise it marks the
     * float as visible and starts YLFloatService.
     */
    public void startFloat() {
        Log.d(TAG, "startFloat");
    	if(sActivity == null) return;
    	if(YLUtil.isService) return;
        Log.d(TAG, "startFloat "+YLUtil.isService);
        isFloatShow = true;
        Intent intent = new Intent();
        intent.setClass(sActivity, YLFloatService.class);
        sActivity.startService(intent);
        
    }

    public void showFloat() {
        // Broadcasts on the per-package action from init, so init must have run; sActivity is used
        // without a null check.
        isFloatShow = true;
        Intent intent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);
        intent.putExtra("isShowFloat",true);
        sActivity.sendBroadcast(intent);
    }

    public void hideFloat() {
        // Only sends the hide broadcast and clears the flag; the service keeps running, unlike
        // gameHideFloat.
        if(sActivity != null) {
            Intent intent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);
            intent.putExtra("isShowFloat", false);
            sActivity.sendBroadcast(intent);
            isFloatShow = false;
        }
    }
    
    /**
     * Stops YLFloatService outright rather than hiding the window, so a later startFloat is needed
     * to bring it back.
     */
    public void gameHideFloat(){
    	if(sActivity != null){
            Intent intent = new Intent(sActivity, YLFloatService.class); 
            sActivity.stopService(intent);
            isFloatShow = false;
    	}
    }

    public void setUrl(String url) {
        // Trimming drops surrounding whitespace before the value is stored in the static
        // YLConfigration.GET_URL.
        YLConfigration.GET_URL=url.trim();
    }

    /**
     * Sends the stored account and ids to the URL under "check_mystery". Error code 1 opens the
     * authentication screen and other codes do nothing. HTTP errors and network failures fall back
     * to starting the floating window.
     */
    public void auth() {
        String account = YLSPUtil.getSPString(sActivity,"account");
        Map<String,Object> params = new HashMap<>();
        params.put("account",account);
        YLLog.i(getClass(),account+"|"+YLSPUtil.getSPString(sActivity,"appid")+"|"+YLSPUtil.getSPString(sActivity,"channelid")+"|"+YLSPUtil.getSPString(sActivity,"platformid"));
        params.put("app_id",YLSPUtil.getSPString(sActivity,"appid"));
        params.put("channelid",YLSPUtil.getSPString(sActivity,"channelid"));
        params.put("platfrom_id",YLSPUtil.getSPString(sActivity,"platformid"));

        YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(sActivity,"check_mystery"), params, new YLSimpleCallback(sActivity) {
            @Override
            public void onSuccess(Response response, Object o) {
                YLLog.i(FreePlatform.class,"success：" + o);
                String s = o.toString();
                YLAuthEntity entity = YLJSONUtil.fromJson(s,YLAuthEntity.class);
                if(entity.getErrorcode() == 1) {
                    Intent intent = new Intent(sActivity, YLAuthenticationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    sActivity.startActivity(intent);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                startFloat();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(FreePlatform.class,"fail:"+e.getMessage());
                startFloat();
            }
        });

    }

    public void onCreate() {
    }

    public void onStart() {
    }

    /**
     * Paired with onPause, these hooks hide the floating window while the host activity is in the
     * background and restore it on return.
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
     * Stops the float service so it does not outlive the host activity.
     */
    public void onDestory() {
        gameHideFloat();
    }
}
