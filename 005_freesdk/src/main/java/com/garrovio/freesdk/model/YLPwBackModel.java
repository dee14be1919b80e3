/*
 * Submits a phone password reset: the phone number, verification code and new password are posted
 * to the address stored under "findPhonePwd", and the reply is reported through a
 * FreeModelCallBack. Error code "1" means success and any other code fails with the server's
 * description. The activity indicator is dismissed on error, on transport failure and after a
 * parsed String reply.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLFindPhonePwdResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机找回密码业务
 */
public class YLPwBackModel {
    Activity activity;

    public YLPwBackModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * 完成重置密码
     */
    public void present(final FreeModelCallBack callback, final String phone, String code, final String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "findPhonePwd"), params, new YLSimpleCallback(activity) {
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // The errorCode value is appended after the fixed prefix, so a code of 500 ends
                // the message with "500".
                callback.failed("网络请求失败:" + errorCode, "");
                YLUtil.hideActivityIndicator(activity);
            }

            @Override
            public void onSuccess(Response response, Object obj) {
                // Only a String body is parsed; another object type leaves both the callback and
                // the indicator untouched.
                if (obj instanceof String) {
                    String responString = obj.toString();

                    YLFindPhonePwdResponedEntity retEntity = YLJSONUtil.fromJson(responString, YLFindPhonePwdResponedEntity.class);
                    // Success passes the phone and the new password back as the second and third
                    // arguments; any code other than "1" reports the server's description.
                    if (retEntity.getErrorcode().equals("1")) {
                        //重置成功

                        callback.success("", phone, password, "", retEntity.getErrordesc());
                    } else {
                        //重置失败

                        callback.failed(retEntity.getErrordesc(), "");
                    }
                    YLUtil.hideActivityIndicator(activity);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Here the indicator is hidden before the toast, and no callback method is called
                // for any transport failure.
                YLUtil.hideActivityIndicator(activity);
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                }
            }
        });
    }

}
