package com.fentenix.interfaces.callback;

import android.os.Handler;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.utils.Logger;

/**
 * 
 *         App端网络回调抽象类，下单、支付和查询的结果在这个类中回调
 * 
 */
public abstract class PayhubCallback {

    private static final String TAG = "PayhubCallback";

    /**
     * <pre>
     * 下单成功的回调.
     * </pre>

     * 
     * @param amount
     *            订单金额
     * @param orderInfo
     *            订单信息
     * @param orderid
     *            订单号
     */

    public abstract void onOrderSuccess(String orderid, String orderInfo,
            Integer amount);

    /**
     * <pre>
     * 下单失败的回调. 
     * </pre>
     * @param code
     * @param message
     * @param paras 相关参数
     */

    public abstract void onOrderFail(int code, String message, Object... paras);

    /**
     * <pre>
     * 调用支付前回调
     * </pre>
     * 
     */

    public abstract void onPrePay();

    /**
     * <pre>
     * 调用支付时回调
     * </pre>
     * @param handler
     */
    public void onPay(Handler handler) {
        Logger.info("onPay(Handler),支付结果需要在上层activity处理");
    }

    /**
     * <pre>
     * 支付成功回调
     * </pre>
     * 
     * @param payid
     * @param amt
     */
    public abstract void onPaySuccess(String payid, Integer amt);

    /**
     * <pre>
     * 支付失败回调
     * </pre>
     * 
     * @param errorCode
     * @param errorMessage
     */
    public abstract void onPayFail(int errorCode, String errorMessage);

    /**
     * <pre>
     * 查询支付结果前回调
     * </pre>
     */

    public abstract void onPreQueryPayResult();

    /**
     * <pre>
     * 查询订单成功回调
     * </pre>
     * 
     * @param obj
     *            query返回结果
     */

    public abstract void onQueryPayResultSuccess(QueryRsp obj);

    /**
     * <pre>
     * 查询订单失败回调
     * </pre>
     * @param code
     * @param message
     * @param paras 相关参数
     */
    public abstract void onQueryPayResultFail(int code, String message,
            Object... paras);

    /**
     * <pre>
     * 在开始下单之前回调
     * </pre>
     */
    public abstract void onPreOrder();

};
