/*
 * Routes every payment and top-up started from the cashier, and reports each outcome as a Message
 * on the handler set through setHandler. startPay and startCharge run a client-app check, then
 * place an order with the server. The order response's Invoke value decides whether the order is
 * queried at once, paid in WebActivity, or paid through a channel object built by HubFactory. When
 * a channel reports back through OrderPayCallback, the server is asked for the real result through
 * QueryPayResult or QueryChargeResult. The shared singleton keeps the last order and the last
 * successful order response, so only one order is tracked at a time and each new start overwrites
 * the previous one.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.utils.Logger;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.callback.QueryResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryChargeListRequest;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.PayOrderRsp;
import com.fentenix.interfaces.network.protocol.response.QueryChargeListRspponse;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.paycode.PaySdkCode;
import com.fentenix.interfaces.task.QueryChargeResult;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.sdk.main.SDKMain.MessageCreater;
import com.fentenix.http.ResponseCallback;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.PackageUtils;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.PayTypeHelper;
import com.fentenix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 该类是总支付入口
 * 三方支付,Sdk支付均有该类统一路由
 *
 */
public class SdkMainPayHub {
    
    private final String logTag = SdkMainPayHub.class.getSimpleName();
    /**
     * Set only by callWebPay and read by onWebPayCallback, so a web result goes to the callback
     * passed in the latest web payment.
     */
    PayCallback payCallback;
    
    /**
     * Lazily created by getInstance and cleared by onDestroy, so the next getInstance after a
     * destroy starts with all fields empty, including the handler.
     */
    private static SdkMainPayHub instance;
    
    /**
     * Last order given to startPay or startCharge. It is reused by restartPay and restartCharge,
     * and read by getPayChannelId and onPayCancel for event and cancel handling.
     */
    public OrderBean orderBeanRestart;
    
    /**
     * Pay type passed to the last startPay, kept so restartPay can repeat the call with the same
     * value.
     */
    private int payMode;
    
    /**
     * Receives every result Message. Most paths send on it without checking for null, so
     * setHandler must be called before a payment, top-up or charge-list request starts.
     */
    protected Handler handler;
    
    /**
     * Last order response whose RetCode was 0. Later result queries use its TT and OT, including
     * those from the retry dialog and the channel callbacks.
     */
    PayOrderRsp payOrderRsp;
    
    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized SdkMainPayHub getInstance() {
        if (instance == null) {
            instance = new SdkMainPayHub();
        }
        return instance;
    }
    
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    
    /**
     * 统一sdk支付入口
     * 
     * @param activity
     * @param orderBean
     * @param payCallback
     */
    public void callSdkPay(Activity activity, OrderBean orderBean, PayCallback payCallback) {
        // 实例化支付sdk
        PayChannelInterface payChannel = HubFactory.getInstance().creatPayChannel(orderBean.getPayChannelName(),
                orderBean.getPayChannelEntry());
        // A null channel means HubFactory could not build the class named by the order's channel
        // name and entry. This is reported as code 90502 instead of starting a payment.
        if (payChannel != null) {
            payChannel.startPay(orderBean, payCallback, activity);
        } else {
            Message message = MessageCreater.creatMessage(90502, "支付方式加载失败", "");
            handler.sendMessage(message);
        }
    }
    
    /**
     * 调用WEB支付
     * 
     * @param activity
     * @param orderBean
     * @param payCallback
     */
    public void callWebPay(Activity activity, OrderBean orderBean, PayCallback payCallback) {
        // Stored before the activity starts, because the web result comes back later through
        // onWebPayCallback rather than as a return value.
        this.payCallback = payCallback;
        Intent intent;
        try {
            intent = new Intent(activity, WebActivity.class);
            // The order's PayParam, copied from the server response in requestOrder, is the page
            // WebActivity opens.
            intent.putExtra("PARAM_URL", orderBean.getPayParam());
            intent.putExtra("PARAM_ORDERBEAN", orderBean);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            payCallback.onPayFail("", 0, "请检测AndroidManifest清单文件", null);
        }
    }
    
    /**
     * Web pay code
     * 
     * @param code
     */
    public void onWebPayCallback(int code) {
        // If no web payment has run since the instance was created, payCallback is null and the
        // code is ignored.
        if (null != payCallback) {
            // Code 0 is success, 2 is cancel, and 3 is channel maintenance. Codes 4 and 5 go
            // straight to the handler as 90601 and 90602 to ask for a QQ or WeChat update. Any
            // other value, for example 1, is a generic failure.
            if (code == 0) {
                payCallback.onPaySuccess("", null);
            } else if (code == 2) {
                payCallback.onPayCancel(-1);
            } else if (code == 3) {
                payCallback.onPayFail("", 0, "支付通道维护中，请使用其他方式支付", null);
            } else if (code == 4) {
                Message message = MessageCreater.creatMessage(90601, "请安装最新版本QQ客户端.", "");
                handler.sendMessage(message);
            } else if (code == 5) {
                Message message = MessageCreater.creatMessage(90602, "微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.",
                        "");
                handler.sendMessage(message);
            } else {
                payCallback.onPayFail("", 0, "支付失败", null);
            }
        }
    }
    
    /**
     * 重新调起支付
     * 
     * @param activity
     */
    public void restartPay(Activity activity) {
        // Relies on an earlier startPay having stored orderBeanRestart and payMode. The same order
        // object is sent again.
        startPay(activity, orderBeanRestart, payMode);
    }
    
    /**
     * 调起支付
     * 
     * @param activity
     * @param orderBean
     * @param payType
     */
    public void startPay(Activity activity, OrderBean orderBean, int payType) {
        payMode = payType;
        // Clears the charge flag, because requestOrder, the event names and the later query all
        // branch on isCharge.
        orderBean.setCharge(false);
        orderBeanRestart = orderBean;
        // When the required WeChat or QQ client is missing, onOrderPre has already shown a dialog
        // and no order is placed.
        if (onOrderPre(activity, orderBean.getPayTypeKey())) {
            requestOrder(activity, orderBean, new OrderPayCallback(activity, false));
        }
    }
    
    /**
     * 重新调起充值
     * 
     * @param activity
     */
    public void restartCharge(Activity activity) {
        // Reuses whatever order was stored last, even one stored by startPay. startCharge then
        // marks it as a charge again.
        startCharge(activity, orderBeanRestart);
    }
    
    /**
     * 调起充值
     * 
     * @param activity
     * @param orderBean
     */
    public void startCharge(Activity activity, OrderBean orderBean) {
        // Marking the order as a charge sends its result query to QueryChargeResult instead of
        // QueryPayResult.
        orderBean.setCharge(true);
        orderBeanRestart = orderBean;
        if (onOrderPre(activity, orderBean.getPayTypeKey())) {
            requestOrder(activity, orderBean, new OrderPayCallback(activity, true));
        }
    }
    
    /**
     * 请求下单
     * 
     * @param activity
     * @param orderBean
     * @param payCallback
     */
    private void requestOrder(final Activity activity, final OrderBean orderBean, final PayCallback payCallback) {
        // A null order, as from a restart before any start, does nothing and shows no dialog.
        if (null == orderBean) {
            return;
        }
        String msg = String.format(ResourceHelper.getString(activity, "ipay_common_loading"), orderBean.getPayTypeName());
        // Card top-up keys "tc" and "gc" use the fixed charge loading text instead of the text
        // formatted with the pay type name.
        if ("tc".equals(orderBean.getPayTypeKey()) || "gc".equals(orderBean.getPayTypeKey())) {
            msg = ResourceHelper.getString(activity, "ipay_common_loading_charge");
        }
        // The dialog stays up until one of the response callbacks dismisses it.
        IPayLoadingDialog.showDialog(activity, msg);
        HttpReqTask.getInstance().order(orderBean, new ResponseCallback() {
            @Override
            public void onPreExecute() {
                
            }
            
            @Override
            public void onPostExeute(JSONObject json) {
                Logger.debug(logTag, "下单响应结果", json.toString());
                IPayLoadingDialog.dismissDialog();
                // order 请求网络异常,or内部异常 如json解析失败
                PayOrderRsp orderRsp = Response.decodeJson(PayOrderRsp.class, json);
                if (orderRsp != null) {
                    int retCode = orderRsp.getmHeader().RetCode;
                    // The event is logged for every decoded response, success or not, with the pay
                    // type and RetCode. Charges and payments use different event names.
                    Map<String, String> mEventAttributes = new HashMap<String, String>();
                    mEventAttributes.put("paytype", String.valueOf(orderBean.getPayType()));
                    mEventAttributes.put("code", String.valueOf(retCode));
                    
                    if (orderBean.isCharge()) {
                        EventTracker.onEvent("recharge_pay_interface", mEventAttributes);
                    } else {
                        EventTracker.onEvent("pay_interface", mEventAttributes);
                    }
                    
                    // Only a RetCode of 0 replaces payOrderRsp, so error responses leave the
                    // previous order's TT and OT in place.
                    if (retCode == 0) {
                        payOrderRsp = orderRsp;
                        // Invoke "NO" means no client payment step is needed, so the server is
                        // queried for the result straight away.
                        if (orderRsp.Invoke.equals("NO")) {
                            queryOrder(activity, orderBean.isCharge(), orderRsp.TT, orderRsp.OT);
                        } else if (!TextUtils.isEmpty(orderRsp.PayParam)) {
                            orderBean.setPayParam(orderRsp.PayParam);
                            orderBean.setHidden(orderRsp.isHidden);
                            // 根据Invoke路由支付请求，是走WEB还是走SDK
                            if (orderRsp.Invoke.equals("WEB")) {
                                callWebPay(activity, orderBean, payCallback);
                            } else if (orderRsp.Invoke.equals("SDK")) {
                                callSdkPay(activity, orderBean, payCallback);
                            } else {
                                callSdkPay(activity, orderBean, payCallback);
                            }
                        } else {
                            if (null != payCallback)
                                payCallback.onPayFail("", 0, "支付通道维护中，请使用其他方式支付", null);
                        }
                    } else if (retCode == 5513) {
                        // 目标订单处于支付中，查询订单结果
                        String tt = orderBean.getTT();
                        // This response's OT is not kept, so the OT comes from the last successful
                        // order response and stays empty when there was none.
                        String ot = "";
                        if (payOrderRsp != null) {
                            ot = payOrderRsp.OT;
                        }
                        queryOrder(activity, orderBean.isCharge(), tt, ot);
                    } else if (retCode == 5512) {
                        // 目标订单处于支付中，重新支付/继续查询
                        on512Call(activity, orderBean.isCharge(), orderRsp.getmHeader().ErrMsg);
                    } else if (retCode == 5515) {
                        // Codes 5515, 5521 and 6201 are passed to the handler unchanged, with the
                        // server's message, for the caller to present.
                        Message message = MessageCreater.creatMessage(retCode, orderRsp.getmHeader().ErrMsg, "");
                        handler.sendMessage(message);
                    } else if (retCode == 5521) {
                        Message message = MessageCreater.creatMessage(retCode, orderRsp.getmHeader().ErrMsg, "");
                        handler.sendMessage(message);
                    } else if (retCode == 6201) {
                        Message message = MessageCreater.creatMessage(retCode, orderRsp.getmHeader().ErrMsg, "");
                        handler.sendMessage(message);
                    } else {
                        // Any other non-zero RetCode, for example 5514, only shows the server
                        // message. No callback or handler message is sent.
                        ToastUtils.showLong(activity, orderRsp.getmHeader().ErrMsg);
                    }
                    
                } else {
                    // 网络异常
                    ToastUtils.showShort(activity, "网络异常，请重试");
                    // A null decode result is logged as an empty response or a wrong CmdID.
                    Logger.error(logTag, "订单请求响应为空或者CmdID不对!!!");
                    
                }
            }
            
            @Override
            public void onError(JSONObject json) {
                // order 请求网络异常,or内部异常 如json解析失败
                IPayLoadingDialog.dismissDialog();
                Logger.error(logTag, "订单请求响应onError回调!!!");
                // A toast appears only when the error body decodes and carries a non-empty
                // message. Otherwise the user sees only the dialog close.
                ErrorRsp errorRsp = Response.decodeJson(ErrorRsp.class, json);
                if (errorRsp != null && !TextUtils.isEmpty(errorRsp.getErrorMsg())) {
                    ToastUtils.showShort(activity, errorRsp.getErrorMsg());
                }
            }
            
            @Override
            public void dismissPD() {
                IPayLoadingDialog.dismissDialog();
            }
        });
    }
    
    /**
     * Shown for RetCode 5512. The user either places the stored order again or keeps polling the
     * result of the last successful order.
     */
    public void on512Call(final Activity activity, final boolean isCharge, String msg) {
        new CommonDialog.Builder(activity).setMessageCenter(true).setMessage(msg)
                .setPositiveButton("重新支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isCharge picks the restart path, so the retried order is placed as the
                        // same kind of order it was.
                        if (isCharge) {
                            restartCharge(activity);
                        } else {
                            restartPay(activity);
                        }
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("继续查询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no successful order response on record, "继续查询" only closes the
                        // dialog.
                        if (payOrderRsp != null) {
                            queryOrder(activity, isCharge, payOrderRsp);
                        }
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .show();
    }
    
    /**
     * Passed to channels and to the web flow as the callback for one order. isCharge chooses which
     * result query runs after the channel reports back.
     */
    class OrderPayCallback implements PayCallback {
        
        Activity activity;
        
        boolean isCharge;
        
        public OrderPayCallback(Activity activity, boolean isCharge) {
            this.activity = activity;
            this.isCharge = isCharge;
        }
        
        @Override
        public void onPaySuccess(String orderId, View_Schema view) {
            Logger.info(logTag, "---this is pay succ---");
            // 支付成功就要去查询下单结果
            IPayLoadingDialog.dismissDialog();
            // A channel's success is not trusted as final. The server is queried with the TT and
            // OT of the last successful order response.
            queryOrder(activity, isCharge, payOrderRsp);
        }
        
        @Override
        public void onPayFail(String orderId, int code, String msg, View_Schema view) {
            Logger.info(logTag, "---this is pay fail---");
            IPayLoadingDialog.dismissDialog();
            Map<String, String> mEventAttributes = new HashMap<String, String>();
            // The channel ID comes from the stored order's pay type schema and is left out of the
            // event when it is empty.
            String payType = getPayChannelId();
            if (!TextUtils.isEmpty(payType)) {
                mEventAttributes.put("paytype", payType);
            }
            EventTracker.onEvent("pay_fail", mEventAttributes);
            
            // The channel's own message goes to the handler under the failure code 90502.
            Message message = MessageCreater.creatMessage(90502, msg, "");
            handler.sendMessage(message);
        }
        
        @Override
        public void onPayCancel(int code) {
            Logger.info(logTag, "---this is pay cancel---");
            IPayLoadingDialog.dismissDialog();
            // Game card and phone card cancels are only logged and send nothing to the handler.
            // WeChat cancels are queried, because the payment may have gone through.
            if (orderBeanRestart != null
                    && (PayTypeHelper.isGameCard(orderBeanRestart.getPayTypeKey()) || PayTypeHelper.isPhoneCard(orderBeanRestart
                            .getPayTypeKey()))) {
                Logger.info(logTag, "游戏卡、话费充值卡 、点击返回");
            }
            // 微信支付时，可能取消支付，如果支付取消，也可能成功，需要查询一下結果
            else if (PayTypeHelper.isWechatPay(orderBeanRestart.getPayTypeKey())) {
                queryOrder(activity, isCharge, payOrderRsp);
            } else {
                // Every other pay type counts a cancel as final and reports it as 90504.
                Map<String, String> mEventAttributes = new HashMap<String, String>();
                String payType = getPayChannelId();
                if (!TextUtils.isEmpty(payType)) {
                    mEventAttributes.put("paytype", payType);
                }
                EventTracker.onEvent("pay_cancel", mEventAttributes);
                Logger.info(logTag, "支付取消 ---> payType = " + payType);
                Message message = MessageCreater.creatMessage(90504, "支付取消", "");
                handler.sendMessage(message);
            }
        }

        /**
         * A channel that places its own order reports a failed order as a failed payment.
         */
        @Override
        public void onOrderFail(String orderId, int code, String msg, Object... obj) {
            onPayFail(orderId, code, msg, null);
        }

        /**
         * The remaining callback methods do nothing for this flow.
         */
        @Override
        public void onQueryPrev(String orderId, Paytype_Schema payType, int code, String msg) {
        }

        @Override
        public void onPaying(String orderId, View_Schema view) {
        }

        @Override
        public void update(int code) {
        }

        @Override
        public void updateOrderID(String orderId) {
        }

        @Override
        public void OnorderSuccess() {
        }
    }
    
    /**
     * 查询订单,充值、交易通用
     * 
     * @param tt
     * @param ot
     */
    public void queryOrder(Activity activity, boolean isCharge, String tt, String ot) {
        
        // A missing TT falls back to the one held by CashierPricing. An empty OT is passed through
        // unchanged.
        if (TextUtils.isEmpty(tt)) {
            tt = CashierPricing.getInstance().getTT();
        }
        
        // Charges and payments are queried through different result tasks, and their callbacks
        // send different handler codes.
        if (isCharge) {
            queryChargeOrder(activity, tt, ot);
        } else {
            queryPayOrder(activity, tt, ot);
        }
    }
    
    /**
     * Does nothing when no order response is available, so callers may pass the possibly null
     * payOrderRsp field directly.
     */
    public void queryOrder(Activity activity, boolean isCharge, PayOrderRsp payOrderRsp) {
        if (payOrderRsp != null) {
            queryOrder(activity, isCharge, payOrderRsp.TT, payOrderRsp.OT);
        }
    }
    
    /**
     * 查询订单(交易)
     * 
     * @param tt
     * @param ot
     */
    public void queryPayOrder(final Activity activity, String tt, String ot) {
        // A new query task is built for each call. Its result arrives later through PayOrderQuery.
        QueryPayResult queryPayResult = new QueryPayResult(activity);
        queryPayResult.queryResult(tt, ot, new PayOrderQuery(activity));
    }
    
    /**
     * 查询订单(充值)
     * 
     * @param tt
     * @param ot
     */
    public void queryChargeOrder(final Activity activity, String tt, String ot) {
        // A new query task is built for each call. Its result arrives later through
        // ChargeOrderQuery.
        QueryChargeResult queryChargeResult = new QueryChargeResult(activity);
        queryChargeResult.queryResult(tt, ot, new ChargeOrderQuery(activity));
    }
    
    /**
     * Turns a payment query result into a handler message and an analytics event. Cancelling the
     * query does nothing.
     */
    class PayOrderQuery implements QueryResultCallback {
        
        Activity activity;
        
        public PayOrderQuery(Activity am) {
            activity = am;
        }
        
        @Override
        public void onCancleQuery() {
            
        }
        
        @Override
        public void onSuccess(QueryRsp qr) {
            Logger.info("", "---this is pay query succ---");
            IPayLoadingDialog.dismissDialog();
            
            // Success carries the app response from the query to the handler as 90500. A null
            // result is treated as a failure with 90502.
            if (qr != null) {
                Message message = MessageCreater.creatMessage(90500, "支付成功", qr.getAppResp());
                handler.sendMessage(message);
                trackEvent("pay_success");
            } else {
                Message message = MessageCreater.creatMessage(90502, "支付失败", "");
                handler.sendMessage(message);
            }
        }
        
        @Override
        public void onFail(QueryRsp qr) {
            IPayLoadingDialog.dismissDialog();
            String msg = "支付失败";
            
            // The query's account and pay types are pushed into CashierPricing before the failure
            // is reported, so the cashier shows the current state.
            if (qr != null) {
                
                if (qr.getAccount() != null)
                    CashierPricing.getInstance().notifyAccountSchema(qr.getAccount());
                
                if (qr.getPayTypesSchemaList() != null) {
                    CashierPricing.getInstance().notifyPayTypeSchema(qr.getPayTypesSchemaList());
                }
                
                msg = qr.getErrMsg();
                Logger.info(logTag, "支付失败onQueryPayResultFail(retCode:[" + PaySdkCode.getCode(qr.getResult())
                        + "],errMsg:[" + qr.getErrMsg() + "])");
                
                // The result string "PAY_CANCEL" is counted as a cancel event, and every other
                // result as a failure. Both still send 90502 below.
                if ("PAY_CANCEL".equals(qr.getResult())) {
                    trackEvent("pay_cancel");
                } else {
                    // 支付失败
                    trackEvent("pay_fail");
                }
            }
            
            // A null result sends the default text and logs no event.
            Message message = MessageCreater.creatMessage(90502, msg, "");
            handler.sendMessage(message);
        }
        
        /**
         * Attaches the stored order's channel ID as "paytype" when there is one.
         */
        private void trackEvent(String eventName) {
            Map<String, String> mEventAttributes = new HashMap<String, String>();
            String payType = getPayChannelId();
            if (!TextUtils.isEmpty(payType)) {
                mEventAttributes.put("paytype", payType);
            }
            EventTracker.onEvent(eventName, mEventAttributes);
        }
    }
    
    /**
     * Turns a charge query result into a handler message. Success is 90300, failure is 90504, and
     * cancelling the query does nothing.
     */
    class ChargeOrderQuery implements QueryResultCallback {
        Activity activity;
        
        public ChargeOrderQuery(Activity am) {
            activity = am;
        }
        
        @Override
        public void onCancleQuery() {
        }
        
        @Override
        public void onSuccess(QueryRsp qr) {
            Logger.info("", "---this is pay query succ---");
            IPayLoadingDialog.dismissDialog();
            
            // On success the account and pay types from the query refresh CashierPricing before
            // 90300 is sent. A null result still counts as success.
            if (qr != null) {
                if (qr.getAccount() != null)
                    CashierPricing.getInstance().notifyAccountSchema(qr.getAccount());
                
                if (qr.getPayTypesSchemaList() != null) {
                    CashierPricing.getInstance().notifyPayTypeSchema(qr.getPayTypesSchemaList());
                }
            }
            
            Message message = MessageCreater.creatMessage(90300, "充值成功", "");
            handler.sendMessage(message);
        }
        
        @Override
        public void onFail(QueryRsp qr) {
            IPayLoadingDialog.dismissDialog();
            String msg = "充值失败";
            // The server's error text replaces the default only when a result was returned. The
            // code 90504 is the same one used for a payment cancel.
            if (null != qr) {
                msg = qr.getErrMsg();
            }
            Message message = MessageCreater.creatMessage(90504, msg, "");
            handler.sendMessage(message);
        }
    }
    
    /**
     * Returns "" when no order is stored or the order has no pay type schema. Otherwise it returns
     * the schema ID as text, for example 12 becomes "12".
     */
    private String getPayChannelId() {
        String payType = "";
        if (null != orderBeanRestart) {
            PayTypesSchema payTypesSchema = orderBeanRestart.getPayTypesSchema();
            if (null != payTypesSchema) {
                payType = String.valueOf(payTypesSchema.ID);
            }
        }
        return payType;
    }
    
    /**
     * 拉取充值列表
     * 
     * @param activity
     */
    public void gotoCharge(final Activity activity) {
        
        // Fetches the list of top-up options. The list is stored in CashierPricing rather than
        // returned.
        IPayLoadingDialog.showDialog(activity, "加载中...");
        QueryChargeListRequest request = new QueryChargeListRequest();
        
        HttpReqTask.getInstance().queryChargeList(request, new ResponseCallback() {
            @Override
            public void onPreExecute() {
                
            }
            
            @Override
            public void onPostExeute(JSONObject json) {
                IPayLoadingDialog.dismissDialog();
                Logger.debug(logTag, "获取充值列表", json.toString());
                if (json != null) {
                    Logger.debug(logTag, json.toString());
                    // The decoded list is handed to CashierPricing before the handler is told, so
                    // a handler reacting to 90303 can read it right away.
                    QueryChargeListRspponse rsp = QueryChargeListRspponse.decodeJson(QueryChargeListRspponse.class, json);
                    CashierPricing.getInstance().notifyQueryChargeListRspponse(rsp);
                    // A bare Message whose only content is the code 90303. The list itself is read
                    // from CashierPricing.
                    Message message = new Message();
                    message.what = 90303;
                    handler.sendMessage(message);
                }
            }
            
            @Override
            public void onError(JSONObject json) {
                IPayLoadingDialog.dismissDialog();
                if (json != null) {
                    Logger.debug("QueryCharge", "json fail" + json.toString());
                    // Shows the "Msg" field of the error body. A body without that field gives an
                    // empty toast.
                    ToastUtils.showLong(activity, json.optString("Msg"));
                }
            }
            
            @Override
            public void dismissPD() {
                IPayLoadingDialog.dismissDialog();
            }
        });
    }
    
    /**
     * 点击支付时，做一些支付检测
     * 
     * @param payTypeString
     * @return
     */
    public boolean onOrderPre(final Activity activity, String payTypeString) {
        
        // Only checks whether the WeChat or QQ package is installed. Every other pay type passes,
        // and a missing app shows a dialog and stops the order.
        if (PayTypeHelper.isWechatPay(payTypeString)) {
            if (PackageUtils.isAppInstalled(activity, "com.tencent.mm")) {
                return true;
            } else {
                new CommonDialog.Builder(activity).setMessageCenter(true)
                        .setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).show();
                // false tells startPay or startCharge not to place the order. The order is still
                // stored for a restart.
                return false;
            }
        } else if (PayTypeHelper.isQQPay(payTypeString)) {
            if (PackageUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
                return true;
            } else {
                new CommonDialog.Builder(activity).setMessageCenter(true).setMessage("请安装最新版本QQ客户端.")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).show();
                return false;
            }
        }
        // Pay types that are neither WeChat nor QQ need no client app, so they always pass.
        return true;
    }
    
    /**
     * Drops only the singleton reference. The handler and order state go with the old instance,
     * and callbacks already given out still point to it.
     */
    public void onDestroy() {
        instance = null;
    }
}
