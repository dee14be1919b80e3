/*
 * Polls the pay-result query for one order until a final answer arrives or the user cancels.
 * queryResult saves the order data, shows the loading dialog, creates the listener in prepareQuery
 * and sends the first request. Pending answers, errors and return codes -1 or -2 resend the same
 * request through handler message 2 after retryDelayMs, as long as retryCount lasts. Once the
 * retries are spent, a dialog offers to continue, which resets the count and posts message 3 to
 * start over, or to cancel, which calls onCancleQuery. A final answer goes through dismissPD,
 * whose finished flag stops all later sends.
 */
package com.fentenix.interfaces.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.log.Logger;
import com.fentenix.interfaces.callback.QueryResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.IpayCommonDialog;

import org.json.JSONObject;

/**
 * 向服务器发送订单查询
 */

public class QueryPayResult {

    /**
     * Fields without private can be reached from other classes in this package.
     */
    Activity activity;
    volatile int retryCount;
    int maxRetryCount = 3;//自动重试次数，用完后弹出对话框
    private int defaultTimeoutSec = 5;//默认查询的时间间隔（秒）
    int retryDelayMs;//重试间隔（毫秒）
    volatile boolean finished = false;
    private String orderId;
    private String orderToken;
    private QueryResultCallback resultCallback;
    private QueryReq queryReq;
    private IHttpReqTaskListener httpListener;

    public QueryPayResult(Activity context) {
        this.activity = context;
        retryDelayMs = defaultTimeoutSec * 1000;
        // With 3 retries of 5000 ms, a query that stays pending sends four requests before the
        // dialog appears.
        retryCount = maxRetryCount;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 2:
                    sendQuery(queryReq, httpListener);
                    break;
                // Case 3 has no break and falls into default, which only breaks, so it ends the
                // same way.
                case 3:
                    queryResult(orderId, orderToken, resultCallback);
                default:
                    break;
            }
        }
    };

    /**
     * 查询支付结果，提供orderId和token后，自动查询
     *
     * @param resultCallback 接口传值后，此回调会被回调
     */

    public void queryResult(String orderId, String orderToken, QueryResultCallback resultCallback) {
        Logger.log("PayActivity", "queryPayResult() start query payResult");

        this.orderId = orderId;
        this.orderToken = orderToken;
        this.resultCallback = resultCallback;
        queryReq = new QueryReq(orderId, orderToken);
        prepareQuery(resultCallback);
        // Sent only after prepareQuery has set httpListener.
        sendQuery(queryReq, httpListener);
    }

    private void prepareQuery(final QueryResultCallback callback) {
        IPayLoadingDialog.showDialog(activity, "正在查询支付结果...");
        httpListener = new IHttpReqTaskListener() {
            public void onPreExecute() {
                Logger.log("QueryPayResult", "onPreExecute");
            }

            private void showPendingQuery() {
                retryOrShowDialog("未查到支付结果，是否继续查询");
            }

            private void retryOrShowDialog(String msg) {
                // Each pending result or error spends one retry; at zero the dialog is shown
                // instead of a resend.
                if (retryCount > 0) {
                    retryCount--;
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(2, retryDelayMs);
                    return;
                } else {
                    showRetryDialog(msg);
                }
            }

            private void showRetryDialog(String msg) {
                if (TextUtils.isEmpty(msg))
                    msg = "未查到支付结果，是否继续查询";

                // Closes the loading dialog first so that only the choice dialog is on screen.
                IPayLoadingDialog.dismissDialog();
                new IpayCommonDialog.Builder(activity).setMessageCenter(true).setMessage(msg)
                        .setPositiveButton("继续查询", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Gives the restarted query the full three automatic retries
                                // again.
                                retryCount = maxRetryCount;
                                handler.sendEmptyMessage(3);
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("取消查询", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling reports only through onCancleQuery; no further
                                // message is posted.
                                if (callback != null)
                                    callback.onCancleQuery();
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).show();
            }

            public void onError(JSONObject jo) {
                ErrorRsp rsp = Response.decodeJson(ErrorRsp.class, jo);
                String msg = "";
                // The server's error text, if any, becomes the dialog message; empty text falls
                // back to the default in showRetryDialog.
                if (rsp != null && !TextUtils.isEmpty(rsp.getErrorMsg())) {
                    msg = rsp.getErrorMsg();
                }
                retryOrShowDialog(msg);
            }

            public void onPostExeute(JSONObject jo) {
                // 请求网络完成后的工作
                QueryRsp rsp = Response.decodeJson(QueryRsp.class, jo);
                // -1 stands for a reply that failed to decode, which is retried like a pending
                // one.
                int code = -1;
                if (rsp != null) {
                    code = rsp.getmHeader().RetCode;
                }

                Logger.logDetail("QueryPayResult", "onPostExeute---查询结果", jo.toString());

                if (code == 0) {
                    // Only PAY_OK succeeds, PAY_ING and WAIT keep polling, and any other result
                    // with code 0 fails.
                    String payResult = rsp.getPayResult();
                    if ("PAY_OK".equals(payResult)) {
                        dismissPD();
                        if (callback != null)
                            callback.onSuccess(rsp);
                    } else if ("PAY_ING".equals(payResult) || "WAIT".equals(payResult)) {
                        showPendingQuery();
                    } else {
                        dismissPD();
                        if (callback != null)
                            callback.onFail(rsp);

                    }
                } else if (code == -2 || code == -1) {
                    showPendingQuery();
                } else {
                    dismissPD();
                    if (callback != null)
                        callback.onFail(rsp);

                }
            }

            @Override
            public void dismissPD() {
                IPayLoadingDialog.dismissDialog();
                finished = true; // stop query another time;
                // Removing pending message 2 stops a resend that was scheduled before the final
                // answer.
                if (handler != null)
                    handler.removeMessages(2);
            }
        };
    }

    private void sendQuery(QueryReq queryReq, final IHttpReqTaskListener listener) {
        // Once dismissPD has set finished, this skips the request, including one from a restart on
        // this instance.
        if (!finished) {
            HttpReqTask.getInstance().queryPay(queryReq, listener);
        }
    }

}
