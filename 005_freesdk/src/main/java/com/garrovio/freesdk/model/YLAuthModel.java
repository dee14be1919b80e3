/*
 * Sends a real-name check for an account, ID card number and role name as a GET to an endpoint URL
 * read from shared preferences, and turns the reply into FreeModelCallBack results. The request
 * also carries the stored app id, the channel id and a device UUID. Server errors and network
 * failures both reach the caller through failed(), and only unknown-host and timeout failures
 * carry a message.
 */
package com.garrovio.freesdk.model;

import android.content.Context;

import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLAuthEntity;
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

public class YLAuthModel {

    // 提交账号、证件号和角色名进行认证
    public void auth(final FreeModelCallBack callBack, Context context, String userName, String idcard, String roleName) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", YLSPUtil.getSPString(context,"appid"));
        params.put("account", userName);
        params.put("card_id", idcard);
        params.put("rolename", roleName);
        params.put("mac", YLUtil.getUUID(context));
        params.put("channelid", YLSPUtil.getSPString(context,"channelid"));

        YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(context,"anti_mystery"), params, new YLSimpleCallback(context) {
            @Override
            public void onSuccess(Response response, Object o) {
                // In both outcomes the caller receives the raw JSON string along with the parsed
                // description.
                String jsonString = o.toString();
                YLAuthEntity authEntity = YLJSONUtil.fromJson(jsonString, YLAuthEntity.class);
                // An errorcode of 0 is the failure case and 1 is the success case; any other code
                // produces no callback at all.
                if(authEntity.getErrorcode()==0){
                    callBack.failed(authEntity.getErrordesc(),jsonString);
                }else if(authEntity.getErrorcode()==1){
                    callBack.success("","","",jsonString,authEntity.getErrordesc());
                }
            }

            // A server error is passed on to the caller as a failure with an empty message.
            @Override
            public void onError(Response response, int errcode, Exception e) {
                callBack.failed("","");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Exception types other than the two checked below leave the message empty.
                String errorMessage = "";
                if (e instanceof UnknownHostException) {
                    errorMessage = "您的网络异常，请检查网络";
                } else if (e instanceof SocketTimeoutException) {
                    errorMessage = "链接超时，请稍候重试";
                }
                callBack.failed(errorMessage,"");
            }
        });
    }
}
