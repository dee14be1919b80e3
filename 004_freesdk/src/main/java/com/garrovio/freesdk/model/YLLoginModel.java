/*
 * Sends login-related requests and turns the JSON replies into FreeModelCallBack calls. The flows
 * are phone login, account login, an auth-code request and tourist registration. Each method
 * builds a parameter map and POSTs it through YLOkHttpHelper to an endpoint URL read from shared
 * preferences, so keys such as "phone_login", "loginAction", "getAuthCode" and "onekeyRegister"
 * must be stored before calling. A reply counts as success only when its errorcode is "1". Success
 * then updates the YLUser singleton and shared preferences, and some flows also add to
 * YLUserLocalData. HTTP errors and network exceptions become callback.failed with a fixed
 * user-facing message. The SMS-code login is handed to YLPhoneNumRegisterModel.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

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

public class YLLoginModel {
    private static final String TAG = YLLoginModel.class.getSimpleName() + ":";

    /**
     * Serves as the Context for every shared-preference read and write, as the owner passed to
     * YLSimpleCallback, and as the target for toasts and hiding the activity indicator.
     */
    private Activity activity;

    public YLLoginModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * 登陆
     */
    public void phoneLogin(final FreeModelCallBack callback, final String username) {
        Log.d(TAG, "phone login url=  " + YLSPUtil.getSPString(activity, "phone_login"));
        // The phone number is sent as both "account" and "phone". Any token saved by an earlier
        // login goes in as "password", so a repeat phone login can succeed without a new SMS code.
        Map<String, Object> params = new HashMap<>();
        params.put("account", username);
        params.put("phone", username);
        // token_access is shared. YLOldLoginModel.login stores the typed password there, while
        // phone flows store the server token. Whichever was written last is what gets sent here.
        if (YLSPUtil.getSPString(activity, "token_access") != null) {
            params.put("password", YLSPUtil.getSPString(activity, "token_access"));
        }

        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
        // The endpoint itself comes from shared preferences. If "phone_login" was never stored,
        // the URL passed to the helper is whatever getSPString returns for a missing key.
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "phone_login"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                Log.d(TAG, " response success");
                YLLog.i(YLLoginModel.class, "okhttp:" + response.toString() + "|" + t.toString());
                // Only a String body is parsed. For any other type no callback fires and the
                // indicator is not hidden here.
                if (t instanceof String) {
                    String json = t.toString();
                    FreeLoginResponedEntity entity = YLJSONUtil.fromJson(json, FreeLoginResponedEntity.class);
                    // Any errorcode other than "1" is a failure, and the server's errordesc is
                    // passed through as the message.
                    if (entity.getErrorcode().equals("1")) {
                        YLUser.getInstance().setAccount(username.trim());
                        YLSPUtil.putSPString(activity, "phoneNumber", username.trim());
                        YLSPUtil.putSPString(activity, "account", username.trim());
                        YLSPUtil.putSPString(activity, "token_access", entity.getToken());
                        YLUser.getInstance().setToken(entity.getToken());
                        YLUser.getInstance().setToken_expire(entity.getToken_expire());
                        // The phone list records the token in the password slot. The callback's
                        // third argument is empty because phone login has no password to hand
                        // back.
                        YLUserLocalData.setPhoneList(activity, username.trim(), entity.getToken().trim());
                        callback.success(username.trim(), entity.getPhone(), "", json, "");
                    } else {
                        // The phone number is kept in preferences even when login fails.
                        YLSPUtil.putSPString(activity, "phoneNumber", username.trim());
                        callback.failed(entity.getErrordesc(), json);
                    }
                    YLUtil.hideActivityIndicator(activity);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YLUtil.hideActivityIndicator(activity);
                Log.d(TAG, " response error");
                // onError covers a reply that arrived with an error status, as opposed to
                // onFailure, where no usable reply came back.
                callback.failed("登录失败，请稍候重试", "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, " response failure");
                YLLog.i(YLLoginModel.class, "登录没网络:" + e);
                // Only a timeout gets its own text. An unknown host and every other exception
                // share the network-error message.
                if (e instanceof UnknownHostException) {
                    callback.failed("您的网络异常，请检查网络", "");
                } else if (e instanceof SocketTimeoutException) {
                    callback.failed("链接超时，请稍候重试", "");
                } else {
                    callback.failed("您的网络异常，请检查网络", "");
                }
                YLUtil.hideActivityIndicator(activity);
            }
        });
    }

    /**
     * Account/password login against "loginAction". Unlike YLOldLoginModel.login, on success it
     * writes neither token_access nor the "userlist" entry. It only sets "account" and the YLUser
     * fields.
     */
    public void login(final FreeModelCallBack callback, final String username, final String password) {

        Map<String, Object> params = new HashMap<>();
        params.put("account", username);
        params.put("password", password);
        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "loginAction"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String json = t.toString();

                    FreeLoginResponedEntity entity = YLJSONUtil.fromJson(json, FreeLoginResponedEntity.class);
                    if (entity.getErrorcode().equals("1")) {
                        YLUser.getInstance().setAccount(username.trim());
                        YLSPUtil.putSPString(activity, "account", username.trim());
                        YLUser.getInstance().setPassword(password);
                        YLUser.getInstance().setToken(entity.getToken());
                        YLUser.getInstance().setToken_expire(entity.getToken_expire());
                        // The trimmed password goes back as the third argument, while YLUser keeps
                        // the untrimmed one from setPassword.
                        callback.success(username.trim(), entity.getPhone(), password.trim(), json, "");
                    } else {
                        callback.failed(entity.getErrordesc(), json);
                    }
                    YLUtil.hideActivityIndicator(activity);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YLUtil.hideActivityIndicator(activity);
                callback.failed("登录失败，请稍候重试", "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(YLLoginModel.class, "登录没网络:" + e);
                if (e instanceof UnknownHostException) {
                    callback.failed("您的网络异常，请检查网络", "");
                } else if (e instanceof SocketTimeoutException) {
                    callback.failed("链接超时，请稍候重试", "");
                } else {
                    callback.failed("您的网络异常，请检查网络", "");
                }
                YLUtil.hideActivityIndicator(activity);
            }
        });
    }

    /**
     * Takes a caller-built parameter map and has no callback. The result is left in preferences
     * under "code_state", as the raw errorcode string, and shown as a toast of the server's
     * errordesc.
     */
    public void get_auth_code(Map<String, Object> params, final String username, final String password) {
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "getAuthCode"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String json = t.toString();

                    FreeLoginResponedEntity entity = YLJSONUtil.fromJson(json, FreeLoginResponedEntity.class);
                    // With errorcode "1" the reply also logs the user in by filling YLUser and
                    // "account". Both branches show the same server message.
                    if (entity.getErrorcode().equals("1")) {
                        YLUser.getInstance().setAccount(username.trim());
                        YLSPUtil.putSPString(activity, "account", username.trim());
                        YLUser.getInstance().setPassword(password);
                        YLUser.getInstance().setToken(entity.getToken());
                        YLUser.getInstance().setToken_expire(entity.getToken_expire());
                        YLUtil.showToast(activity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                    } else {
                        YLUtil.showToast(activity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                    }
                    // Written on every parsed reply, success or not, so a reader of "code_state"
                    // sees "1" only after a successful request. The indicator is not hidden on
                    // this path.
                    YLSPUtil.putSPString(activity, "code_state", entity.getErrorcode());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Error replies and network failures only hide the indicator. "code_state" keeps
                // its previous value.
                YLUtil.hideActivityIndicator(activity);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(YLLoginModel.class, "登录没网络:" + e);
                if (e instanceof UnknownHostException) {
                } else if (e instanceof SocketTimeoutException) {
                }
                YLUtil.hideActivityIndicator(activity);
            }
        });
    }

    /**
     * 手机号+短信验证码登录（首次登录即注册）
     */
    public void getAuthCode(FreeModelCallBack callBack, String phoneNum, String authcode) {
        // Creates a fresh YLPhoneNumRegisterModel on each call and passes the callback through
        // unchanged, so all SMS-code login behaviour lives in that class.
        new YLPhoneNumRegisterModel(activity).getAuthCode(callBack, phoneNum, authcode);
    }

    /**
     * Registers a tourist account for this device. The server generates the credentials, and they
     * are returned only through the callback without being saved locally.
     */
    public void touristAccount(final FreeModelCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        // The "mac" field carries YLUtil.getUUID, not a hardware address. "platfrom_id" is the key
        // name the request uses.
        params.put("mac", YLUtil.getUUID(activity));
        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
        params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid"));
        params.put("app_id", YLSPUtil.getSPString(activity, "appid"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "onekeyRegister"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String json = t.toString();
                    YLLog.i(YLLoginModel.class, "touristAccount:" + json);
                    YLTouristAccountResponedEntity entity = YLJSONUtil.fromJson(json, YLTouristAccountResponedEntity.class);
                    if (entity.getErrorcode().equals("1")) {//游客注册成功执行
                        // The generated account is the first argument and its password the third.
                        // The phone and JSON slots are empty.
                        callBack.success(entity.getAccount(), "", entity.getPassword(), "", "");
                    } else {
                        callBack.failed(entity.getErrordesc(), json);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                callBack.failed("登录失败，请稍候重试", "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(YLLoginModel.class, "游客没网络:" + e);
                callBack.failed("您的网络异常，请检查网络", "");
            }
        });
    }
}
