/*
 * Sends GET, form POST and image GET requests through one shared OkHttp client, and hands every
 * outcome to a YLBaseCallback on the main thread. All three public methods go through request.
 * request builds the URL or form from the parameter map, calls onBeforeRequest on the caller's
 * thread, and enqueues the call. On OkHttp's background thread the body is read as a string or
 * decoded into a Bitmap. A Runnable posted to the main-thread Handler then calls onResponse
 * followed by onSuccess. It calls onError instead for non-2xx codes, and onFailure for network
 * errors and URLs that cannot be parsed.
 */
package com.garrovio.freesdk.http;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * task:http请求，回调在主线程执行
 */
public class YLOkHttpHelper {
    private static YLOkHttpHelper instance;
    private final OkHttpClient client;
    private final Handler handler;

    /**
     * Connect timeout is 10 s, and the read and write timeouts are 15 s each; every request shares
     * this client.
     */
    private YLOkHttpHelper() {
        client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
        client.setWriteTimeout(15, TimeUnit.SECONDS);
        // The Handler is bound to the main looper, so deliver runs callbacks on the main thread
        // whichever thread posts them.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized lazy creation, so one client and one handler serve every caller.
     */
    public static synchronized YLOkHttpHelper getInstance() {
        if (instance == null) {
            instance = new YLOkHttpHelper();
        }
        return instance;
    }

    /**
     * GET请求，参数放在查询串中（已编码的值不再编码）
     */
    public void get(String url, Map<String, Object> params, YLBaseCallback callback) {
        request(url, params, false, false, callback);
    }

    /**
     * POST请求，参数以表单提交
     */
    public void post(String url, Map<String, Object> params, YLBaseCallback callback) {
        request(url, params, true, false, callback);
    }

    /**
     * GET请求一张图片，onSuccess 收到 Bitmap
     */
    public void getImage(String url, Map<String, Object> params, YLBaseCallback callback) {
        request(url, params, false, true, callback);
    }

    private void request(final String url, Map<String, Object> params, boolean post, final boolean image,
                         final YLBaseCallback callback) {
        // HttpUrl.parse returns null instead of throwing for a malformed URL, and a null url is
        // treated the same way.
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // onBeforeRequest still runs first, with null, and onFailure then follows on the main
            // thread with a null Request.
            callback.onBeforeRequest(null);
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(null, new IOException("invalid url: " + url));
                }
            });
            return;
        }
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Each value becomes text through String.valueOf, so a null value is sent as
                    // the text null.
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Percent-escapes already in a value are kept, so %2B stays %2B rather than
                    // becoming %252B.
                    urlBuilder.addEncodedQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.url(urlBuilder.build());
        }
        final Request request = builder.build();
        // Runs on the caller's thread before the call is queued, unlike every other callback.
        callback.onBeforeRequest(request);
        // enqueue runs the call on OkHttp's dispatcher threads; both overrides below run there and
        // post their callback through deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(req, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // A non-2xx body is closed unread, and onError gets only the response and its
                // status code.
                if (!response.isSuccessful()) {
                    response.body().close();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(response, response.code(), null);
                        }
                    });
                    return;
                }
                final Object value;
                if (image) {
                    // Decoding happens here, off the main thread; decodeByteArray returns null for
                    // bytes that are not an image, and that null reaches onSuccess.
                    byte[] bytes = response.body().bytes();
                    value = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } else {
                    // The whole body is read here on the background thread, so the main-thread
                    // callbacks receive a finished value.
                    value = response.body().string();
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // onResponse always runs just before onSuccess, inside the same posted
                        // Runnable.
                        callback.onResponse(response);
                        callback.onSuccess(response, value);
                    }
                });
            }
        });
    }

    /**
     * Posting queues the Runnable, so a callback runs later even when request is called on the
     * main thread.
     */
    private void deliver(Runnable runnable) {
        handler.post(runnable);
    }
}
