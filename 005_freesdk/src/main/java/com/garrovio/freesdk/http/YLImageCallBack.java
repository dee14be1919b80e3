/*
 * Leaves onBeforeRequest empty, so subclasses of this raw-typed callback only supply the remaining
 * result handlers.
 */
package com.garrovio.freesdk.http;

import android.content.Context;

import com.squareup.okhttp.Request;

public abstract class YLImageCallBack extends YLBaseCallback {
    public YLImageCallBack(Context context) {
        super(context);
    }

    @Override
    public void onBeforeRequest(Request request) {
    }
}
