/*
 * Requests an SMS verification code for a phone number and then binds that phone to an account,
 * both as POSTs to URLs read from shared preferences. getAuthCode reports through the
 * FreeModelCallBack only for server replies and errors, while network failures just show a toast.
 * bindPhone first shows an activity indicator and sends the current YLUser token, so it relies on
 * a token set by an earlier login. Its error and failure paths report BOUND_PHONE_FAILD through
 * the global FreePlatform.freeCallback instead of the passed callback.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLBindPhoneResponedEntity;
import com.garrovio.freesdk.entities.YLPhoneRegisterResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLPhoneNumBindingModel {

    private Activity activity;

    public YLPhoneNumBindingModel(Activity activity) {
        this.activity = activity;
    }

    public void getAuthCode(final FreeModelCallBack callback, String phoneNum, String actionType) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);
        // actionType is forwarded unchanged, and signId is always sent as "1".
        params.put("action", actionType);
        params.put("signId", "1");

        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity,"getPhoneCode"), params, new YLSimpleCallback(activity) {
            // A server error is reported to the callback as a failure.
            @Override
            public void onError(Response response, int errcode, Exception e) {
                callback.failed("获取验证码失败", "");
            }

            @Override
            public void onSuccess(Response response, Object o) {
                if (o instanceof String) {
                    String jsonString = o.toString();
                    YLPhoneRegisterResponedEntity phoneRegisterEntity = YLJSONUtil.fromJson(jsonString, YLPhoneRegisterResponedEntity.class);
                    if (phoneRegisterEntity.getErrorcode().equals("1")) {
                        // On success only the server's description is passed, in the last slot,
                        // and the other slots stay empty.
                        callback.success("","","","",phoneRegisterEntity.getErrordesc());
                    } else {
                        callback.failed(phoneRegisterEntity.getErrordesc(),"");
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failures show a toast but never call the callback, and other exception
                // types give no feedback at all.
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络",Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试",Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void bindPhone(final FreeModelCallBack callback, final String username, final String phone,
                          String phoneAuthCode, final String password) {
        // The indicator is shown before the request so that the completion paths below can hide
        // it.
        YLUtil.showActivityIndicator(activity, "正在绑定,请稍候...", false);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", phoneAuthCode);
        params.put("password", password);
        params.put("channelid", YLSPUtil.getSPString(activity,"channelid"));
        // The token comes from the YLUser singleton, which a successful login fills in.
        params.put("token", YLUser.getInstance().getToken());
        params.put("account", username);

        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity,"bindPhone"), params, new YLSimpleCallback(activity) {
            @Override
            public void onError(Response response, int errcode, Exception e) {
                YLUtil.hideActivityIndicator(activity);
                // Server errors skip the passed callback and go only to the platform-wide
                // callback.
                FreePlatform.freeCallback.onResult(FreeCallbackCode.BOUND_PHONE_FAILD, "绑定失败");// 13:绑定手机号失败
            }

            @Override
            public void onSuccess(Response response, Object o) {
                if (o instanceof String) {
                    String jsonString = o.toString();
                    YLBindPhoneResponedEntity typeBindPhone = YLJSONUtil.fromJson(jsonString, YLBindPhoneResponedEntity.class);
                    if (typeBindPhone.getErrorcode().equals("1")) {
                        // Success returns the bound phone number and the password along with the
                        // server's description.
                        callback.success("",phone,password,"",typeBindPhone.getErrordesc());
                    } else {
                        callback.failed(typeBindPhone.getErrordesc(),"");
                    }
                    // A success result that is not a String skips both callbacks and leaves the
                    // indicator visible.
                    YLUtil.hideActivityIndicator(activity);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络",Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试",Toast.LENGTH_SHORT);
                }
                YLUtil.hideActivityIndicator(activity);
                // After the toast, a failure of any exception type is also reported to the
                // platform callback.
                FreePlatform.freeCallback.onResult(FreeCallbackCode.BOUND_PHONE_FAILD, "绑定失败");// 13:绑定手机号失败
            }
        });
    }
}
