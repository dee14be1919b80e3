/*
 * Base callback that leaves onBeforeRequest and onResponse empty and shows the TOKEN_ERROR toast
 * on a token error. A subclass then needs to supply only the success, error and failure handlers.
 */
package com.garrovio.freesdk.http;

import android.content.Context;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 常用回调：只需实现 onSuccess、onError、onFailure
 */
public abstract class YLSimpleCallback<T> extends YLBaseCallback<T> {

    public YLSimpleCallback(Context context) {
        super(context);
    }

    @Override
    public void onBeforeRequest(Request request) {
    }

    /**
     * Ignores the response and errcode; every token error shows the same short toast.
     */
    @Override
    public void onTokenError(Response response, int errcode) {
        YLUtil.showToast(mContext, YLCommonWord.TOKEN_ERROR, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(Response response) {
    }
}
