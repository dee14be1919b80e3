package com.garrovio.freesdk.http;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;

/**
 * http网络回调
 *
 */
public abstract class YLBaseCallback<T> {

    /**
     * Base for request callbacks. The models subclass it as a raw type, so onSuccess receives an
     * Object and each model checks for String or Bitmap itself.
     */
    public Type mType;
    public Context mContext;
    /**
     * Keeps the given context for as long as this callback is referenced.
     */
    public YLBaseCallback(Context context) {
        this.mContext = context;
    }

    /**
     * 请求执行前
     * 
     * @param request
     */
    public abstract void onBeforeRequest(Request request);

    /**
     * 请求失败时调用
     * 
     * @param request
     * @param e
     */
    public abstract void onFailure(Request request, Exception e);
    
    /**
     * 统一处理返回码
     * @param response
     * @param errcode
     * @param e
     */
    public abstract void onError(Response response, int errcode, Exception e);

    /**
     * 请求成功时调用
     *
     * @param response
     */
    public abstract void onSuccess(Response response, T t);

    /**
     * token失效回调
     *
     * @param response
     * @param errcode
     */
    public abstract void onTokenError(Response response, int errcode);
    /**
     * 请求成功调用，验证成功失败的时候调用
     *
     * @param response
     */
    public abstract void onResponse(Response response);
}
