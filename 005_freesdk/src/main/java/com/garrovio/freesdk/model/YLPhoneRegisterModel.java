/*
 * Sends the two phone-registration requests: one asks the server to send a verification code to a
 * phone number, the other submits phone, code and password to create the account. Each method
 * builds a form map, posts it through the shared YLOkHttpHelper to an address read from a stored
 * setting, and turns the reply into a success or failed call on the supplied FreeModelCallBack.
 * The Activity given to the constructor is used for those settings lookups, for toasts and for the
 * activity indicator.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLPhoneRegisterResponedBTEntity;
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

public class YLPhoneRegisterModel {

    /**
     * Used both to read stored settings and as the host for toasts and the activity indicator
     * inside the response callbacks.
     */
    private Activity activity;

    public YLPhoneRegisterModel(Activity context) {
        this.activity = context;
    }

    /**
     * 获取手机验证码
     *
     * @param callBack
     */
    public void getAuthCode(final FreeModelCallBack callBack, String phoneNum) {

        YLLog.i(getClass(),"phoneNum:  " + phoneNum);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("action","register");
        params.put("signId","1");
        // The request address is the string stored under the key "getPhoneCode", not a constant in
        // code.
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "getPhoneCode"), params, new YLSimpleCallback(activity) {

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // The error path gives a fixed message and an empty second argument; the error
                // code and exception are not passed on.
                callBack.failed("获取验证码失败", "");
            }
            @Override
            public void onSuccess(Response response, Object obj) {
                // Only a String body is handled; any other object type ends here with no callback.
                if (obj instanceof String) {
                    String responString = obj.toString();
                    YLLog.i(YLPhoneRegisterModel.class,"获取手机验证码返回:"+responString);

                    // The reply is judged only by its error code: exactly "1" is success, and
                    // anything else, for example "0", is a failure that carries the server's
                    // description as the message.
                    YLPhoneRegisterResponedEntity retEntity = YLJSONUtil.fromJson(responString, YLPhoneRegisterResponedEntity.class);
                    if (retEntity.getErrorcode().equals("1")) {
                        //获取成功

                        callBack.success("","","","",retEntity.getErrordesc());
                    } else {
                        //获取失败

                        callBack.failed(retEntity.getErrordesc(),"");
                    }
                }
            }


            // Only unknown-host and timeout errors show a toast. Other failures never reach
            // callBack.
            @Override
            public void onFailure(Request request, Exception e) {
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 完成注册
     */
    public void finishRegister(final FreeModelCallBack callBack, final String phoneNum,
                               final String authCode, final String password){

        // Besides the user's input, the form carries channel, platform and app ids read from
        // stored settings, a device id from YLUtil.getUUID sent as "mac", and the phone number a
        // second time as "account".
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("code",authCode);
        params.put("password",password);
        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
        params.put("mac", YLUtil.getUUID(activity));
        params.put("platfrom_id",YLSPUtil.getSPString(activity,"platformid"));
        params.put("app_id",YLSPUtil.getSPString(activity,"appid"));
        params.put("account",phoneNum);
        // The address comes from the stored "phoneRegister" setting.
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "phoneRegister"), params, new YLSimpleCallback(activity) {

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                callBack.failed("网络请求失败:" + errorCode, "");
                YLUtil.hideActivityIndicator(activity);
            }
            @Override
            public void onSuccess(Response response, Object obj) {
                if (obj instanceof String) {
                    String responString = obj.toString();
                    YLPhoneRegisterResponedBTEntity retEntity = YLJSONUtil.fromJson(responString, YLPhoneRegisterResponedBTEntity.class);
                    // On success the phone number and password go back in the second and third
                    // arguments and the server's description in the fifth.
                    if (retEntity.getErrorcode().equals("1")) {
                        //注册成功
                        callBack.success("", phoneNum, password,"",retEntity.getErrordesc());
                    } else {
                        //注册失败
                        callBack.failed(retEntity.getErrordesc(),"");
                    }
                    // Reached for both outcomes of a parsed String reply, so the indicator is
                    // dismissed whether registration passed or failed.
                    YLUtil.hideActivityIndicator(activity);
                }
            }
            @Override
            public void onFailure(Request request, Exception e) {
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                }
                // Runs after the optional toast, so the indicator is dismissed for every transport
                // failure; callBack is not called on this path.
                YLUtil.hideActivityIndicator(activity);
            }
        });
    }

}
