/*
 * Runs account/password login and tourist registration against the same endpoints as YLLoginModel.
 * Successful logins are also persisted locally: the password goes into token_access and the pair
 * into YLUserLocalData's "userlist". Replies are parsed into entities, with errorcode "1" as
 * success, and reported through FreeModelCallBack. HTTP errors and network exceptions become fixed
 * failure messages. The endpoint URLs and the channel, platform and app ids are read from shared
 * preferences, so they must be stored first.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.entities.YLTouristAccountResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLOldLoginModel {
    private static final String TAG = YLOldLoginModel.class.getSimpleName() + ":";

    private Activity activity;

    public YLOldLoginModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * 登陆
     */
    public void login(final FreeModelCallBack callback, final String username, final String password) {

        // Sends the password untrimmed, though the copies stored locally on success are trimmed.
        Map<String, Object> params = new HashMap<>();
        params.put("account", username);
        params.put("password", password);
        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "loginAction"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                YLLog.i(YLLoginModel.class, "okhttp:" + response.toString() + "|" + t.toString());
                if (t instanceof String) {
                    String json = t.toString();
                    FreeLoginResponedEntity entity = YLJSONUtil.fromJson(json, FreeLoginResponedEntity.class);
                    if (entity.getErrorcode().equals("1")) {
                        YLUser.getInstance().setAccount(username.trim());
                        YLSPUtil.putSPString(activity, "account", username.trim());
                        // Stores the password under the key the phone flows use for the server
                        // token, so a later YLLoginModel.phoneLogin will send this password.
                        YLSPUtil.putSPString(activity, "token_access", password.trim());
                        YLUser.getInstance().setPassword(password);
                        YLUser.getInstance().setToken(entity.getToken());
                        YLUser.getInstance().setToken_expire(entity.getToken_expire());
                        // Puts the account at the end of "userlist", which makes it the pair
                        // returned by YLUserLocalData.getCurrentAccount.
                        YLUserLocalData.setUserList(activity, username.trim(), password.trim());
                        callback.success(username.trim(), entity.getPhone(), password.trim(), json, "");
                    } else {
                        callback.failed(entity.getErrordesc(), json);
                    }
                    YLUtil.hideActivityIndicator(activity);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Here the callback fires before the indicator is hidden, the reverse of
                // YLLoginModel.login.
                callback.failed("登录失败，请稍候重试", "");
                YLUtil.hideActivityIndicator(activity);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(YLOldLoginModel.class, "登录没网络:" + e);
                if (e instanceof UnknownHostException) {
                    callback.failed("您的网络异常，请检查网络", "");
                } else if (e instanceof SocketTimeoutException) {
                    callback.failed("链接超时，请稍候重试", "");
                } else {
                    // Exceptions that are neither an unknown host nor a timeout get the generic
                    // login-failure text rather than the network one.
                    callback.failed("登录失败，请稍候重试", "");
                }
                YLUtil.hideActivityIndicator(activity);
            }
        });
    }

    /**
     * Same request as YLLoginModel.touristAccount, with the same parameters and endpoint key.
     */
    public void touristAccount(final FreeModelCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("mac", YLUtil.getUUID(activity));
        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
        params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid"));
        params.put("app_id", YLSPUtil.getSPString(activity, "appid"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "onekeyRegister"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String json = t.toString();
                    YLLog.i(YLOldLoginModel.class, "touristAccount:" + json);
                    YLTouristAccountResponedEntity entity = YLJSONUtil.fromJson(json, YLTouristAccountResponedEntity.class);
                    if (entity.getErrorcode().equals("1")) {//游客注册成功执行
                        callBack.success(entity.getAccount(), "", entity.getPassword(), "", "");
                    } else {
                        // A rejected registration reports a fixed tourist-failure message instead
                        // of the server's errordesc, though the JSON is still passed along.
                        callBack.failed("游客登录失败，请稍候重试", json);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                callBack.failed("游客登录失败，请稍候重试", "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(YLOldLoginModel.class, "游客没网络:" + e);
                callBack.failed("您的网络异常，请检查网络", "");
            }
        });
    }
}
