/*
 * Handles account registration guarded by an image captcha. getAuthCodeImage fetches the captcha
 * bitmap for this device's phone id, and finishRegister later checks the typed code before it
 * posts the registration. Both calls send the same YLUtil.getPhoneID value, which links the
 * checked code to the fetched image. Endpoint URLs and the channel, app and platform ids come from
 * shared preferences. Registration outcomes reach the FreeModelCallBack, and the activity
 * indicator is hidden on most paths.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLImageAuthCodeResponedEntity;
import com.garrovio.freesdk.entities.YLNormalRegisterResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLNormalRegisterModel {

    private Activity activity;

    public YLNormalRegisterModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Receives either the server's captcha bitmap or, on any error or failure, a local placeholder
     * drawable.
     */
    public interface ImageResult {
        void result(Bitmap bitmap);
    }

    public void getAuthCodeImage(final ImageResult imageResult) {
        Map<String, Object> params = new HashMap<>();
        String id = YLUtil.getPhoneID(activity);
        params.put("id", id);

        YLOkHttpHelper.getInstance().getImage(YLSPUtil.getSPString(activity,"verify_c"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object o) {
                // A success result that is not a Bitmap never calls imageResult.
                if (o instanceof Bitmap) {
                    imageResult.result((Bitmap)o);
                }
            }

            @Override
            public void onError(Response response, int errcode, Exception e) {
                // Errors fall back to the bundled drawable named yl1_outnet, which is looked up by
                // name at runtime.
                imageResult.result(BitmapFactory.decodeResource(activity.getResources(), YLCPResourceUtil.getDrawableId(activity, "yl1_outnet")));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                imageResult.result(BitmapFactory.decodeResource(activity.getResources(), YLCPResourceUtil.getDrawableId(activity, "yl1_outnet")));
            }
        });
    }

    public void finishRegister(final FreeModelCallBack callback, final String username,
                               final String password, String imageVerificationCode) {
        Map<String, Object> params = new HashMap<>();
        String id = YLUtil.getPhoneID(activity);
        params.put("id", id);
        // Step one sends only the id and the typed code; the account details go in the second
        // request.
        params.put("verify", imageVerificationCode);

        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity,"check_andriod"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object o) {
                if (o instanceof String) {
                    String jsonString = o.toString();
                    YLImageAuthCodeResponedEntity imageAuthCodeEntity = YLJSONUtil.fromJson(jsonString, YLImageAuthCodeResponedEntity.class);
                    if (imageAuthCodeEntity.getErrorcode().equals("1")) {
                        // This map shadows the outer params and carries the credentials, the
                        // device UUID and the configured ids to the register endpoint.
                        Map<String, Object> params = new HashMap<>();
                        params.put("account", username);
                        params.put("password", password);
                        params.put("mac", YLUtil.getUUID(activity));
                        params.put("channelid", YLSPUtil.getSPString(activity,"channelid"));
                        params.put("app_id", YLSPUtil.getSPString(activity,"appid"));
                        params.put("platfrom_id", YLSPUtil.getSPString(activity,"platformid"));

                        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity,"registerAction"), params, new YLSimpleCallback(activity) {
                            @Override
                            public void onSuccess(Response response, Object o) {
                                if (o instanceof String) {
                                    String jsonString = o.toString();
                                    YLNormalRegisterResponedEntity typeNormalRegister = YLJSONUtil.fromJson(jsonString, YLNormalRegisterResponedEntity.class);

                                    if (typeNormalRegister.getErrorcode().equals("1")) {
                                        // Success returns the username and password that were
                                        // submitted, with the server's answer as the result.
                                        callback.success(username,"",password,jsonString,"");
                                    } else {
                                        // This failure drops the raw JSON and passes only the
                                        // server's description.
                                        callback.failed(typeNormalRegister.getErrordesc(),"");
                                    }
                                    // The indicator is hidden after the callback on both branches
                                    // of the second request.
                                    YLUtil.hideActivityIndicator(activity);
                                }
                            }

                            @Override
                            public void onError(Response response, int errcode, Exception e) {
                                // An HTTP-level error reports its numeric code as the message; for
                                // example, an errcode of 500 becomes the string "500".
                                callback.failed(String.valueOf(errcode),"");
                                YLUtil.hideActivityIndicator(activity);
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                // A null exception yields an empty message instead of a
                                // NullPointerException.
                                callback.failed(e == null ? "" : e.getMessage(),"");
                                YLUtil.hideActivityIndicator(activity);
                            }
                        });

                    } else {
                        // A rejected captcha ends the flow here, and the register request is never
                        // sent.
                        callback.failed(imageAuthCodeEntity.getErrordesc(),"");
                        YLUtil.hideActivityIndicator(activity);
                    }
                }
            }

            @Override
            public void onError(Response response, int errcode, Exception e) {
                callback.failed(String.valueOf(errcode),"");
                YLUtil.hideActivityIndicator(activity);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failures during the captcha check only show a toast; the callback is
                // never called, and other exception types show nothing.
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络",Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试",Toast.LENGTH_SHORT);
                }
                YLUtil.hideActivityIndicator(activity);
            }
        });
    }
}
