/*
 * Sends a phone-registration request that checks a verification code, then reports the outcome
 * through a FreeModelCallBack. The request URL and the app, channel and platform ids are read from
 * shared preferences. FreePlatform.init stores the three ids. When the server accepts the request,
 * the phone number and token are saved back to preferences before the callback fires.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLPhoneRegisterResponedEntity;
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

public class YLPhoneNumRegisterModel {

    /**
     * The Activity is used as the preferences context, the device-id source and the toast host,
     * and it is handed to YLSimpleCallback.
     */
    private Activity activity;

    public YLPhoneNumRegisterModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * The server URL is whatever string is stored under "checkAuthCode", so that key must be
     * populated before this call. The authcode is sent unchanged alongside the phone number.
     */
    public void getAuthCode(final FreeModelCallBack callBack, String phoneNum, String authcode) { // 校验验证码并注册的网络请求
        YLLog.i(getClass(), "phoneNum:  " + phoneNum);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phoneNum); // 手机号码
        params.put("action", "register"); // 注册:register
        params.put("authcode", authcode); // 验证码
        params.put("mac", YLUtil.getUUID(activity));
        params.put("channelid", YLSPUtil.getSPString(activity, "channelid")); // 渠道号
        params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid")); // 平台号
        params.put("app_id", YLSPUtil.getSPString(activity, "appid")); // 应用id
        params.put("signId", "1");
        params.put("id", YLUtil.getPhoneID(activity)); // 手机标识
        YLLog.i(getClass(), "checkauthcode " + YLSPUtil.getSPString(activity, "checkAuthCode"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "checkAuthCode"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                // A response body that is not a String is ignored, and neither callback method is
                // called in that case.
                if (t instanceof String) {
                    String result = t.toString();
                    YLLog.i(YLPhoneNumRegisterModel.class, "获取手机验证码返回");
                    YLPhoneRegisterResponedEntity entity = YLJSONUtil.fromJson(result, YLPhoneRegisterResponedEntity.class);
                    // Errorcode is compared as the string "1". The trimmed phone number fills both
                    // the first and second success arguments.
                    if (entity.getErrorcode().equals("1")) {
                        YLSPUtil.putSPString(activity, "phoneNumber", entity.getPhoneNum().trim());
                        // These keys are the ones FreePlatform.logout clears, and
                        // FreePlatform.auth reads "account".
                        YLSPUtil.putSPString(activity, "token_access", entity.getToken().trim());
                        YLSPUtil.putSPString(activity, "account", entity.getPhoneNum().trim());
                        callBack.success(entity.getPhoneNum().trim(),entity.getPhoneNum().trim(),entity.getToken().trim(),result,entity.getErrordesc());
                    } else {
                        callBack.failed(entity.getErrordesc(),"");
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                callBack.failed("网络请求失败:" + code, "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // For unknown-host and timeout failures only a toast is shown and callBack
                // receives nothing. Other failures reach callBack.failed.
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                } else {
                    callBack.failed("网络请求失败", "");
                }
            }
        });
    }
}
