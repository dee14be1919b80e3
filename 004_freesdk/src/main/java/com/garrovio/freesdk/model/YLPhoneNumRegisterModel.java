/*
 * Completes phone-number login by SMS code. The first login for a number also registers it. One
 * POST carries the phone number, the code and the device identifiers. On errorcode "1" the
 * returned phone number and token are stored in shared preferences, in YLUserLocalData's
 * "phonelist" and in the YLUser singleton. The callback then receives them. Other replies, HTTP
 * errors and some network failures go to callBack.failed, while unknown-host and timeout failures
 * are shown as toasts only.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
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

    private Activity activity;

    public YLPhoneNumRegisterModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Despite its name this checks a code the user already received. The phone number and code go
     * to the "checkAuthCode" endpoint, with "action" fixed to "register".
     */
    public void getAuthCode(final FreeModelCallBack callBack, String phoneNum, String authcode) {
        YLLog.i(getClass(), "phoneNum:  " + phoneNum);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("action", "register");
        params.put("authcode", authcode);
        params.put("mac", YLUtil.getUUID(activity));
        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
        params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid"));
        params.put("app_id", YLSPUtil.getSPString(activity, "appid"));
        // "signId" is always sent as "1", and "id" takes YLUtil.getPhoneID.
        params.put("signId", "1");
        params.put("id", YLUtil.getPhoneID(activity));

        YLLog.i(getClass(), "checkauthcode " + YLSPUtil.getSPString(activity, "checkAuthCode"));


        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "checkAuthCode"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String json = t.toString();
                    YLLog.i(YLPhoneNumRegisterModel.class, "获取手机验证码返回:" + json);
                    YLPhoneRegisterResponedEntity entity = YLJSONUtil.fromJson(json, YLPhoneRegisterResponedEntity.class);
                    if (entity.getErrorcode().equals("1")) {
                        // All stored values come from the reply, not from the typed phoneNum, and
                        // are trimmed. The token is saved as token_access for a later phoneLogin.
                        YLSPUtil.putSPString(activity, "phoneNumber", entity.getPhoneNum().trim());
                        YLSPUtil.putSPString(activity, "token_access", entity.getToken().trim());
                        YLSPUtil.putSPString(activity, "account", entity.getPhoneNum().trim());
                        YLUserLocalData.setPhoneList(activity, entity.getPhoneNum().trim(), entity.getToken().trim());
                        YLUser.getInstance().setAccount(entity.getPhoneNum().trim());
                        YLUser.getInstance().setToken(entity.getToken().trim());
                        // The phone number fills both the account and phone slots. The token goes
                        // in the third slot, where password logins put the password, and errordesc
                        // is the fifth argument.
                        callBack.success(entity.getPhoneNum().trim(), entity.getPhoneNum().trim(), entity.getToken().trim(), json, entity.getErrordesc());
                    }
                    else {
                        // Unlike the login models, a rejected code passes an empty string instead
                        // of the reply JSON.
                        callBack.failed(entity.getErrordesc(),"");
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // The HTTP status code is appended to the message shown to the user.
                callBack.failed("请求失败，错误码：" + code, "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // For an unknown host or a timeout only a toast is shown and callBack is not
                // called, so a caller waiting on the callback hears nothing. Any other exception
                // reaches callBack.failed.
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
