/*
 * Runs a cashier session as a process-wide singleton. init stores the host activity and app keys.
 * onPreCallPayHub sends a begin-session request, and BegSessionListener fills the shared Cashier
 * and caches before opening one of three pay-hub activities, sometimes after a real-name check.
 * The build methods turn the selected pay type into an OrderBean; startPay may ask the user to
 * confirm a fee, then hands the order to a channel made by HubFactory, and OrderPayCallback
 * answers the channel by querying through OrderQuery or ChargeOrderQuery. Results reach the UI as
 * Handler messages built by MessageCreater, the ignoreLast flag carries the last attempt's state
 * into the next order, and onPayResult reports to mPayResultCallback and drops the singleton.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.NameAuthInterface;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ADCache;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.ILoginResultCallback;
import com.fentenix.interfaces.callback.INameAuthCallback;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.interfaces.network.protocol.request.GetBalanceReq;
import com.fentenix.interfaces.network.protocol.request.PaypwdCheckReq;
import com.fentenix.interfaces.network.protocol.request.QueryRechargeTypeReq;
import com.fentenix.interfaces.network.protocol.request.RechargeAmountReq;
import com.fentenix.interfaces.network.protocol.request.SamCouponReq;
import com.fentenix.interfaces.network.protocol.request.SamLoginReq;
import com.fentenix.interfaces.network.protocol.request.SetAccountInfoReq;
import com.fentenix.interfaces.network.protocol.response.AccountChangeRsp;
import com.fentenix.interfaces.network.protocol.response.BegSessionRspponse;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Notify_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.RealName_Auth_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 交易主类。 管理数据层对象
 */
public class SDKMain implements PayChannelInterface {

    private final String logTag = SDKMain.class.getSimpleName();

    /**
     * Lazily creates the instance under the class lock; because onPayResult sets sharedInstance
     * back to null, the next call after a finished session builds a fresh object whose cashier
     * stays null until init runs again.
     */
    static public synchronized SDKMain getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SDKMain();
        }
        return sharedInstance;
    }

    /**
     * Only the hub factory is taken here; cashier, appId and appKey are set by init, so any method
     * that reads cashier needs init first.
     */
    private SDKMain() {
        hubFactory = HubFactory.getInstance();
    }

    /**
     * Must run before onPreCallPayHub: it stores the activity used for dialogs, toasts and intents
     * (a static that later instances share), registers it as the app context and keeps the app id
     * and key.
     */
    public void init(Activity act, String app_id, String app_key) {
        activity = act;
        AppContextProvider.getInstance().setContext(act);
        this.appId = app_id;
        this.appKey = app_key;

        // Binds the shared Cashier singleton; the build methods, getters and result handlers below
        // all read and update session data through this field.
        cashier = Cashier.instance();

    }

    /**
     * The handler receives the status messages this class posts, such as 10081, 10091, 10094,
     * 10101 and 12000; dispatchPay, the pay callbacks and the query handlers send to it with no
     * null check, so it must be set before a pay flow starts.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 调用支付界面前需要先调用begsession
     */
    public void onPreCallPayHub(AccountBean ab) {
        // Loads the cached account list for the activity before the session request; the app key
        // stored by init is what begSession receives as its CpOrder argument.
        AccountCacheHelper.getInstance().getAcccountList(activity);
        begSession(appKey, ab);
    }

    /**
     * showType 1 opens FenteNixHubActivity with PAY_TYPE_MARK 5, 2 opens MiniPayHubActivity with 6,
     * and any other value opens PayHubActivity with 0. Classes are looked up by name, so a missing
     * activity is only printed and no result is reported.
     */
    public void onCallPayHub(int showType) {
        // The activity classes are found by name at run time, so a ClassNotFoundException lands in
        // the catch below and only prints a stack trace; mark stays 0 for the default hub.
        try {
            Class<?> payHub;
            Intent i;
            int mark = 0;
            switch (showType) {
                case 1:
                    payHub = Class
                            .forName("com.fentenix.ui.activity.fentenix.FenteNixHubActivity");
                    mark = 5;
                    break;
                case 2:
                    payHub = Class
                            .forName("com.fentenix.ui.activity.minipay.MiniPayHubActivity");
                    mark = 6;
                    break;
                default:
                    payHub = Class
                            .forName("com.fentenix.ui.activity.normalpay.PayHubActivity");
                    break;
            }
            i = new Intent(activity, payHub);
            i.putExtra("PAY_TYPE_MARK", mark);
            // FLAG_ACTIVITY_NO_USER_ACTION is OR-ed onto the existing flags so the launching
            // activity does not get onUserLeaveHint for this switch.
            i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后台请求订单
     */
    public void begSession(String CpOrder, AccountBean mBean) {
        // The loading dialog opened here is closed by BegSessionListener in onPostExeute, onError
        // or dismissPD, whichever the request task calls.
        showPrograssBar(activity, "", "示例收银台加载中...");
        // The locally stored config version goes with the request; a clientCfg in the response
        // replaces it through updateClientCfg in the listener.
        String CfgVersion = PayConfigHelper.getInstance().getCfgVersion();
        Logger.i("CpOrder :" + CpOrder);
        BegSessionRequest mBegSessionRequest = new BegSessionRequest(CpOrder,
                CfgVersion, mBean, "0001");
        Logger.i("begSession request :" + mBegSessionRequest.toString());
        // The response is handled asynchronously by a new BegSessionListener, which fills cashier
        // and opens the pay hub on success.
        HttpReqTask.getInstance().begSession(mBegSessionRequest,
                new BegSessionListener());
    }

    /**
     * The request carries no arguments and the response goes straight to the caller's callback
     * without touching cashier.
     */
    public void getRechargeAmount(final Activity act, ResponseCallback callback) {
        RechargeAmountReq req = new RechargeAmountReq();
        HttpReqTask.getInstance().getChargeAmount(req, callback);

    }

    /**
     * The amount and config version are sent and the callback is passed through unwrapped, so
     * cashier's charge types are not refreshed by this call.
     */
    public void getRechargeType(int iRechargeAmount, ResponseCallback callback) {
        String CfgVersion = PayConfigHelper.getInstance().getCfgVersion();
        QueryRechargeTypeReq req = new QueryRechargeTypeReq(iRechargeAmount,
                CfgVersion);
        HttpReqTask.getInstance().getRechargeType(req, callback);
    }

    public String getVCDesc() {
        return cashier.getVCDesc();
    }

    /**
     * The caller's callback must be non-null, since every method of the wrapper below forwards to
     * it; the pay password is encoded with AesKeyCryptor before it is put into the request.
     */
    public void setNoPwdLimit(int noPwdLimit, String payPwd, final ResponseCallback callback) {
        Logger.i("额度：noPwdLimit :" + noPwdLimit);
        String oldPayPassword = AesKeyCryptor.encodePwd(payPwd);
        SetAccountInfoReq req = new SetAccountInfoReq(noPwdLimit, oldPayPassword);
        HttpReqTask.getInstance().setAccountInfo(req, new ResponseCallback() {
            @Override
            public void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            public void onPostExeute(JSONObject json) {
                // decodeJson may return null; then cashier is left alone and the raw JSON still
                // reaches the caller, so the caller must check RetCode itself.
                SetAccountInfoResp resp = SetAccountInfoResp.decodeJson(SetAccountInfoResp.class, json);
                // Only RetCode 0 pushes the returned AccountInfo into cashier, and this runs
                // before the caller's onPostExeute, so the caller already finds cashier refreshed.
                if (resp != null && resp.getmHeader().RetCode == 0) {
                    cashier.notifyAccountChanged(resp.AccountInfo);
                }
                callback.onPostExeute(json);
            }

            @Override
            public void onError(JSONObject json) {
                callback.onError(json);
            }

            @Override
            public void dismissPD() {
                callback.dismissPD();
            }
        });

    }


    /**
     * 修改余额支付密码
     *
     * @param newpasswd 新的密码
     * @param cfgtype   配置类型
     * @param callback  回调
     */
    public void setNewPassword(String newpasswd, int cfgtype, final ResponseCallback callback) {
        // Only the new password is encoded here; the request also carries the login token that
        // BegSessionListener saved from the session response.
        String newPayPassword = AesKeyCryptor.encodePwd(newpasswd);

        SetAccountInfoReq req = new SetAccountInfoReq(newPayPassword, cfgtype);
        req.setToken(AppContextProvider.getInstance().getToken());

        // Uses the same wrapper as setNoPwdLimit: on RetCode 0 the returned AccountInfo reaches
        // cashier before the caller's onPostExeute runs, and onPreExecute, onError and dismissPD
        // are forwarded unchanged.
        HttpReqTask.getInstance().setAccountInfo(req, new ResponseCallback() {
            @Override
            public void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            public void onPostExeute(JSONObject json) {
                SetAccountInfoResp resp = SetAccountInfoResp.decodeJson(SetAccountInfoResp.class, json);
                if (resp != null && resp.getmHeader().RetCode == 0) {
                    cashier.notifyAccountChanged(resp.AccountInfo);
                }
                callback.onPostExeute(json);
            }

            @Override
            public void onError(JSONObject json) {
                callback.onError(json);
            }

            @Override
            public void dismissPD() {
                callback.dismissPD();
            }
        });
    }

    /**
     * 修改余额支付密码
     *
     * @param oldpasswd 原密码
     * @param newpasswd 新密码
     * @param cfgtype   配置类型
     * @param callback  回调
     */
    public void setNewPasswordByModify(String oldpasswd, String newpasswd, int cfgtype, final ResponseCallback callback) {
        // Both passwords go through the same AesKeyCryptor encoding, and the three-argument
        // SetAccountInfoReq constructor carries the old one alongside the new one and the config
        // type.
        String newPayPassword = AesKeyCryptor.encodePwd(newpasswd);
        String oldPayPassword = AesKeyCryptor.encodePwd(oldpasswd);

        SetAccountInfoReq req = new SetAccountInfoReq(newPayPassword, oldPayPassword, cfgtype);
        req.setToken(AppContextProvider.getInstance().getToken());

        // Refreshes the account on RetCode 0 and then forwards, exactly as in setNewPassword.
        HttpReqTask.getInstance().setAccountInfo(req, new ResponseCallback() {
            @Override
            public void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            public void onPostExeute(JSONObject json) {
                SetAccountInfoResp resp = SetAccountInfoResp.decodeJson(SetAccountInfoResp.class, json);
                if (resp != null && resp.getmHeader().RetCode == 0) {
                    cashier.notifyAccountChanged(resp.AccountInfo);
                }
                callback.onPostExeute(json);
            }

            @Override
            public void onError(JSONObject json) {
                callback.onError(json);
            }

            @Override
            public void dismissPD() {
                callback.dismissPD();
            }
        });
    }

    /**
     * The response is handed to rq unchanged; cashier is not updated by this check.
     */
    public void paypwdCheck(String paypwd, ResponseCallback rq) {
        PaypwdCheckReq req = new PaypwdCheckReq(paypwd);
        HttpReqTask.getInstance().paypwdCheck(req, rq);
    }

    /**
     * 验证充值码
     */
    public void verifySamCoupon(String strPayInfo, ResponseCallback callback) {
        // The payload string goes into SamCouponReq as given, and the response goes straight to
        // the caller with no cashier update.
        SamCouponReq req = new SamCouponReq(strPayInfo);
        HttpReqTask.getInstance().getSamCouponReq(req, callback);
    }

    /**
     * 查询余额
     */
    public void queryBalance(ResponseCallback callback) {
        // The balance response is not written into cashier here; getBalance reads only what
        // cashier holds.
        GetBalanceReq req = new GetBalanceReq();
        HttpReqTask.getInstance().getBalanceReq(req, callback);
    }

    /**
     * 登录验证
     */
    public void samLogin(AccountBean ab, long cTime, String sign, ResponseCallback callback) {
        // cTime and sign are passed to SamLoginReq as given; no signing happens in this class.
        SamLoginReq req = new SamLoginReq(ab, cTime, sign);
        HttpReqTask.getInstance().samLogin(req, callback);
    }


    /**
     * 商品支付
     */
    public OrderBean bulidPayInfo(Paytype_Schema us) {
        // Runs before any getmCurrPayType read below, all of which come from cashier after this
        // selection update.
        cashier.notifyPayTypeSelChanged(us);
        OrderBean info = new OrderBean();
        info.setPayChannel(us);
        // Original and final price both take cashier's final pay for the current fee; discount and
        // fee limits are copied from the current pay type, and startPay later uses the discount
        // for its fee check.
        info.setOriginalPrice(getFinalPay());
        info.setFeeID(getmCurrFeeInfo().FeeID);
        info.setMinPayFee(getmCurrPayType().Minpayfee);
        info.setMaxPayFee(getmCurrPayType().MaxPayFee);
        info.setDiscount(getmCurrPayType().Discount);
        info.setIfSplit(getmCurrPayType().IfSplit);
        info.setFinalPayPrice(getFinalPay());
        info.setBalance(getBalance());
        info.setFeeInfo(getCurFeeInfo());
        info.setTransID(Cashier.instance().getTransID());
        info.setRechrRate(getmCurrPayType().RechrRate);
        info.setCharge(false);

        // Only a fast-pay type with a card index other than -1 and a bound card at that index
        // sends bind data; game-card and mobile-card types attach their config instead, and other
        // types add neither.
        if (getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY && getmCurrPayType().fastPayIndex != -1 && Cashier.instance().getCurCardBind(getmCurrPayType().fastPayIndex) != null) {
            JSONObject json = new JSONObject();
            try {
                String bindid = getCurCardBind(getmCurrPayType().fastPayIndex).bindid;
                // org.json's put with a null value removes the key, so a null bindid leaves
                // payInfo as "{}"; payByBind is set to 1 only for a non-empty bindid.
                json.put("bindid", bindid);
                if (!TextUtils.isEmpty(bindid)) {
                    info.setPayByBind(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info.setPayInfo(json.toString());
        } else if (getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA) {
            info.setConfigInfo(cashier.getGameCardConfig());
        } else if (getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU) {
            info.setConfigInfo(cashier.getMobileCardConfig());
        }
        // Stored as the current order so startPay, the pay callbacks and the query handlers work
        // on the same instance; ChargeOrderQuery depends on this when it calls bulidPayInfo and
        // then startPay(orderBean).
        this.orderBean = info;
        return info;
    }

    /**
     * 商品支付(绑卡)
     */
    public OrderBean bulidBindCardInfo(Paytype_Schema us) {
        // Same selection update and field copy as bulidPayInfo, but used when a new card is to be
        // bound.
        cashier.notifyPayTypeSelChanged(us);
        OrderBean info = new OrderBean();
        info.setPayChannel(us);
        info.setOriginalPrice(getFinalPay());
        info.setFeeID(getmCurrFeeInfo().FeeID);
        info.setMinPayFee(getmCurrPayType().Minpayfee);
        // Here the charge limits are copied from the pay limits Minpayfee and MaxPayFee as well,
        // while bulidPayInfo sets only the pay limits.
        info.setMinChargeFee(getmCurrPayType().Minpayfee);
        info.setMaxChargeFee(getmCurrPayType().MaxPayFee);
        info.setMaxPayFee(getmCurrPayType().MaxPayFee);
        info.setDiscount(getmCurrPayType().Discount);
        info.setIfSplit(getmCurrPayType().IfSplit);
        info.setFinalPayPrice(getFinalPay());
        info.setBalance(getBalance());
        info.setFeeInfo(getCurFeeInfo());
        info.setTransID(Cashier.instance().getTransID());
        info.setRechrRate(getmCurrPayType().RechrRate);
        info.setCharge(false);

        // With a card bound at the index this still sends payByBind 0 and an empty JSON object, so
        // no bindid goes with the order; game-card and mobile-card config is not attached on this
        // path.
        if (getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY && getmCurrPayType().fastPayIndex != -1 && Cashier.instance().getCurCardBind(getmCurrPayType().fastPayIndex) != null) {
            JSONObject json = new JSONObject();
            info.setPayByBind(0);
            info.setPayInfo(json.toString());
        }
        this.orderBean = info;
        return info;
    }

    /**
     * 上一次充值金额
     */
    private int chargeValue;
    /**
     * 当前订单信息
     */
    private OrderBean orderBean;
    /**
     * 结果回调
     */
    private PayCallback payCallback;
    /**
     * 是否为充值
     */
    private boolean charge;
    /**
     * 下次查询是否忽略上次的结果
     */
    private int ignoreLast;

    /**
     * 充值业务
     */
    public OrderBean buildChargeInfo(Paytype_Schema us, int chargeValue) {
        // Stored in the field so getChargeValue returns the last amount requested for a charge.
        this.chargeValue = chargeValue;
        cashier.notifyPayTypeSelChanged(us);
        OrderBean info = new OrderBean();
        // The original price is scaled by 100 while the final price keeps the raw amount:
        // chargeValue 30 gives originalPrice 3000 but finalPayPrice 30.
        info.setOriginalPrice(new BigDecimal(chargeValue).multiply(new BigDecimal(100)).intValue());
        // The channel is read back from cashier after the selection update, and no fee ID,
        // discount or transaction ID is set for a charge.
        info.setPayChannel(getmCurrPayType());
        info.setMinChargeFee(getmCurrPayType().Minpayfee);
        info.setMaxChargeFee(getmCurrPayType().MaxPayFee);
        info.setRechrRate(getmCurrPayType().RechrRate);
        info.setFinalPayPrice(chargeValue);
        info.setCharge(true);
        info.setBalance(getBalance());
        info.setFeeInfo(getCurFeeInfo());
        // The fast-pay branch depends only on a bound card existing at us.fastPayIndex; the bindid
        // handling then matches bulidPayInfo.
        if (us.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY && getCurCardBind(us.fastPayIndex) != null) {
            JSONObject json = new JSONObject();
            try {
                String bindid = getCurCardBind(getmCurrPayType().fastPayIndex).bindid;
                json.put("bindid", bindid);
                if (!TextUtils.isEmpty(bindid)) {
                    info.setPayByBind(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info.setPayInfo(json.toString());
        } else if (getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA) {
            info.setConfigInfo(cashier.getGameCardConfig());
        } else if (getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU) {
            info.setConfigInfo(cashier.getMobileCardConfig());
        }

        this.orderBean = info;
        return info;
    }

    /**
     * Reuses the ignoreLast left by the previous attempt, so a failure recorded by the callbacks
     * carries into this order.
     */
    public void startPay(OrderBean ob, Activity act) {
        startPay(ob, act, this.ignoreLast);
    }

    /**
     * showDialog is stored in autoConfirmPay: false skips the fee confirmation for this one call,
     * because startPay sets the flag back to true once it has dispatched.
     */
    public void reStartPay(OrderBean ob, Activity act, boolean showDialog) {
        this.autoConfirmPay = showDialog;
        startPay(ob, act, this.ignoreLast);
    }

    /**
     * Charges with the stored ignoreLast through the three-argument overload, which sets charge to
     * true and uses OrderPayCallback.
     */
    public void startCharge(OrderBean ob, Activity act) {
        startCharge(ob, act, this.ignoreLast);
    }

    /**
     * The only charge entry that keeps a caller-supplied PayCallback; ignoreLast is copied into
     * the order while the field keeps its value.
     */
    public void startCharge(OrderBean ob, Activity activity, PayCallback payCallback) {
        charge = true;
        ob.setIgnoreLast(ignoreLast);
        startPay(ob, payCallback, activity);
    }

    /**
     * Each order start clears charge, records ignoreLast and copies it into the order; passing
     * null selects OrderPayCallback in the main overload.
     */
    public void startPay(OrderBean ob, Activity activity, int ignoreLast) {
        this.charge = false;
        this.ignoreLast = ignoreLast;
        ob.setIgnoreLast(this.ignoreLast);
        startPay(ob, null, activity);
    }

    /**
     * Mirrors the order overload with charge set to true, so the query after payment goes through
     * ChargeOrderQuery.
     */
    public void startCharge(OrderBean ob, Activity activity, int ignoreLast) {
        this.charge = true;
        this.ignoreLast = ignoreLast;
        ob.setIgnoreLast(this.ignoreLast);
        startPay(ob, null, activity);
    }

    /** 为 false 时跳过一次支付确认对话框 **/
    private boolean autoConfirmPay = true;

    /**
     * Opens a loading dialog named after the channel, then either dispatches at once or asks the
     * user to confirm a fee first; the dialog stays up until a callback or the cancel button calls
     * prograssBarDismiss.
     */
    public void startPay(final OrderBean ob, PayCallback payCallback, final Activity act) {
        Logger.d("---this is start pay---");
        this.orderBean = ob;
        activity = act;
        showPrograssBar(act, "",
                String.format(ResourceHelper.getString(act, "ipay_common_loading"), ob.getPayChannel().PayTypeDesc));

        // A null callback installs a fresh OrderPayCallback, which routes results back through
        // this object's query and handler logic; a caller's callback does not go through that
        // logic.
        if (payCallback == null) {
            this.payCallback = new OrderPayCallback();
        } else {
            this.payCallback = payCallback;
        }
        // Fast pay, virtual currency and a one-off skip from reStartPay go straight to the
        // channel; the skip flag is restored right after, so only one call is affected.
        if (ob.getPayChannel().PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY || ob.getPayChannel().PayType == Paytype_Schema.PAY_ACCOUNT_ViRTUAL
                || !autoConfirmPay) {
            dispatchPay(ob, this.payCallback, act);
            autoConfirmPay = true;
            return;
        }
        // originalPrice is in hundredths of the 元 amount shown, so 1050 is shown as 10.5元.
        String message = "本次需支付" + ob.getOriginalPrice().intValue() / 100.0f + "元";
        DecimalFormat df = new DecimalFormat("0.00");

        if (!ob.isCharge()) {
            // A fee dialog appears only for an order, not a charge, whose discount is above 100;
            // discount 100, zero, negative or below 100 (which makes payFee zero or less) all
            // dispatch without a dialog.
            if (ob.getDiscount() != 100 && ob.getDiscount() > 0) {
                // Worked case: finalPayPrice 1050 and discount 105 give 1050/105 = 10.00 (two
                // decimals, rounded down), times 100 gives originalPrice 1000; payFee is then 1000
                // × 0.05 = 50.
                int originalPrice = new BigDecimal(ob.getFinalPayPrice())
                        .divide(new BigDecimal(ob.getDiscount()), 2, BigDecimal.ROUND_DOWN)
                        .multiply(new BigDecimal(100)).intValue();
                int payFee = new BigDecimal(originalPrice)
                        .multiply(new BigDecimal(ob.getDiscount() - 100).divide(new BigDecimal(100))).intValue();
                Logger.i("originalPrice:" + originalPrice + ",payFee:" + payFee);
                if (payFee > 0) {
                    message += "，其中手续费";
                    // The two-decimal fee string loses one trailing zero: 50 formats as 0.50 and
                    // is shown as 0.5, 120 as 1.20 becomes 1.2, and 100 as 1.00 becomes 1.0.
                    String str = df.format(payFee / 100.0f) + "";
                    if (str.substring(str.length() - 1, str.length()).equals("0")) {
                        message += str.substring(0, str.length() - 1);
                    } else {
                        message += str;
                    }
                    message += "元";
                } else {
                    dispatchPay(ob, this.payCallback, act);
                    return;
                }
            } else {
                dispatchPay(ob, this.payCallback, act);
                return;
            }
        } else {
            dispatchPay(ob, this.payCallback, act);
            return;
        }
        // The dialog cannot be cancelled with back, so the user must choose; the pay button
        // dispatches with the stored callback and the static activity set above.
        new CommonDialog.Builder(act)
                .setTitle(ob.getPayChannel().PayTypeDesc + "支付")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("支  付",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                dialog.cancel();
                                dispatchPay(ob, SDKMain.this.payCallback, activity);
                            }
                        })
                .setNegativeButton("取  消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                dialog.cancel();
                                // Cancel only closes the loading dialog; nothing is posted to the
                                // handler and orderBean and payCallback stay set for a later
                                // startPay.
                                prograssBarDismiss();
                            }
                        }).show();
    }

    /**
     * The channel comes from HubFactory by the order's channel name and entry; when none can be
     * created, message 10091 with status 20001 goes to the handler and isClick is set back to
     * true.
     */
    private void dispatchPay(OrderBean ob, PayCallback payCallback, Activity act) {
        payChannel = hubFactory.creatPayChannel(ob.getPayChannelName(),
                ob.getPayChannelEntry());
        if (payChannel != null) {
            // The channel reports through payCallback, normally OrderPayCallback, whose methods
            // start the result query and post the handler messages.
            payChannel.startPay(ob, payCallback, act);
        } else {
            Message msg = MessageCreater.creatMessage(10091,
                    "", 20001, -1, "");
            handler.sendMessage(msg);
            isClick = true;
        }
    }

    /**
     * QueryPayResult is built on the static activity, so it uses whichever activity init or the
     * last startPay stored.
     */
    public void query(boolean isCharge, final String orderId, final int payType, QueryPayResultCallback cb) {
        new QueryPayResult(activity).queryPayResult(isCharge, orderId, payType, cb);
    }

    /**
     * Picks the result handler by isCharge: ChargeOrderQuery for a charge, OrderQuery for an
     * order.
     */
    public void query(boolean isCharge, final String orderId, final int payType) {
        QueryPayResultCallback cb = null;
        if (isCharge) {
            cb = new ChargeOrderQuery();
        } else {
            cb = new OrderQuery();
        }
        query(isCharge, orderId, payType, cb);

    }

    public boolean isThirdLogin() {
        return thirdLogin;
    }

    public void setThirdLogin(boolean thirdLogin) {
        this.thirdLogin = thirdLogin;
    }


    /**
     * Channel made by the most recent dispatchPay; each dispatch replaces it.
     */
    private PayChannelInterface payChannel;


    // common
    private Handler handler;
    /**
     * Factory for pay channels and the real-name plugin, taken once in the constructor.
     */
    private HubFactory hubFactory;
    private boolean thirdLogin;

    /**
     * Static, so it outlives a reset of sharedInstance; init and the main startPay overload
     * overwrite it, and dialogs, toasts, queries and the pay hub all use it.
     */
    private static Activity activity = null;
    /**
     * Set by onQueryPrev; the 继续查询 button of on512Call queries this order.
     */
    private String prevOrderID = "";
    private String curOrderID = "";
    /**
     * Set by onQueryPrev; on512Call reads its PayType, so it must be non-null before the 继续查询
     * button is used.
     */
    private Paytype_Schema prevPayChannel;
    private static SDKMain sharedInstance = null;

    /**
     * Most recent loading dialog from showPrograssBar; set back to null once dismissed.
     */
    private ProgressDialog progressDialog;

    private String appId = "";
    private String appKey = "";

    /**
     * Signature from the last successful OrderQuery result, returned by getAppRespSign.
     */
    private String appRespSign;

    public static final String STATE_Q = "Q";
    public static final String STATE_R = "R";
    public static final String STATE_T = "T";

    /**
     * Static and public; this class only ever sets it to true, in prograssBarDismiss and when
     * dispatchPay finds no channel.
     */
    public static boolean isClick = true;
    /**
     * Bound to Cashier.instance() in init and public; most getters in this class simply delegate
     * to it.
     */
    public Cashier cashier;

    /**
     * 是否组合支付 ，子账户速玩和平台币同时使用
     */
    private boolean combPay = false;

    public long curTime;

    /**
     * 结果回调.
     */
    public IPayResultCallback mPayResultCallback;

    public static ILoginResultCallback mLoginResultCallback;


    /**
     * Handles the begin-session response for begSession; onPostExeute, onError and dismissPD each
     * close the loading dialog.
     */
    class BegSessionListener implements ResponseCallback {

        @Override
        public void onPreExecute() {
        }

        /**
         * On RetCode 0 cashier is reset and refilled from the response before the pay hub opens;
         * otherwise the error goes to mPayResultCallback, which is then cleared.
         */
        @Override
        public void onPostExeute(JSONObject json) {
            Logger.d("---this is BegSession finish---");
            prograssBarDismiss();

            int errorcode = -1;
            BegSessionRspponse resp = BegSessionRspponse.decodeJson(
                    BegSessionRspponse.class, json);
            if (resp != null && resp.getmHeader().RetCode == 0) {
                Map<String, Object> selChannel = new HashMap<String, Object>(1);
                String transID = resp.getOrderInfo() != null ? resp.getOrderInfo().TransID : "";
                selChannel.put("msg", transID);

                // Runs before every notify call below, so the fee, pay-type, account and activity
                // data set afterwards all come from this response.
                cashier.init();
                // The result callback is handed to AppContextProvider here, so it is published
                // only for a successful session.
                AppContextProvider.getInstance().setPayResultCallback(mPayResultCallback);
                if (resp.clientCfg != null) {
                    PayConfigHelper.getInstance().updateClientCfg(
                            resp.clientCfg);
                }
                if (resp.getOrderInfo() != null) {
                    cashier.notifyFeeInfo(resp.getOrderInfo());
                    cashier.notifyPayTypeInfo(resp.getOrderInfo());
                }
                // Caches the account and keeps its token; setNewPassword and
                // setNewPasswordByModify later send that token.
                if (resp.userInfo != null) {
                    AccountCacheHelper.getInstance().addOrUpdateAccount(
                            activity, resp.userInfo);
                    AppContextProvider.getInstance().setToken(
                            resp.userInfo.token);
                }
                if (resp.viewInfo != null) {
                    ViewInfoCache.getInstance().notifyInitOrUpdate(
                            resp.viewInfo);
                }
                if (resp.adInfo != null) {
                    ADCache.getInstance().notifyInitOrUpdate(resp.adInfo);
                }

                if (resp.RechrTypeList != null) {
                    cashier.nofityChargeTypeInfo(resp.RechrTypeList);
                }

                if (resp.VCDesc != null) {
                    cashier.notifyVCdesc(resp.VCDesc);
                }

                // VCFlag and the activity list are passed on even when absent in the response,
                // unlike the null-checked fields above.
                AppContextProvider.getInstance().setVcFlag(resp.VCFlag);
                cashier.notifyActivityInfo(resp.getActivityList());

                if (resp.AccountInfo != null)
                    cashier.notifyAccountChanged(resp.AccountInfo);

                Logger.d("BegSession成功");

                // Stored before the auth check so onAuthSucess and onPayResult can read the auth
                // state back from Cashier.
                cashier.setName_Auth_Schema(resp.RealNameAuth);
                cashier.setUserInfo(resp.userInfo);

                // Only a response with a RealNameAuth Result starts the plugin; otherwise the hub
                // opens at once with the view cache's lead flag.
                if (resp.RealNameAuth != null && resp.RealNameAuth.Result != null) {
                    // The contact passed to the plugin is Email, or Tel when Email is empty; both
                    // fall back to "" when userInfo is null.
                    String email = resp.userInfo == null ? "" : resp.userInfo.Email;
                    if (TextUtils.isEmpty(email))
                        email = resp.userInfo == null ? "" : resp.userInfo.Tel;
                    final String regEmail = email;
                    // The auth plugin is created by class name; if that fails, the session ends
                    // through onPayResult with code 3.
                    NameAuthInterface na = hubFactory.createNameAuthInterface(
                            "com.fentenix.auth",
                            "com.fentenix.auth.NameAuthHandler");
                    if (na != null) {
                        na.startNameAuth(activity,
                                resp.RealNameAuth,
                                regEmail,
                                resp.userInfo == null ? "" : resp.userInfo.loginName,
                                new INameAuthCallback() {
                                    // A user who is already authenticated goes straight to the pay
                                    // hub.
                                    @Override
                                    public void onHasAuth() {
                                        onCallPayHub(ViewInfoCache
                                                .getInstance()
                                                .getPayHubLeadFlag());
                                    }

                                    // 用户选择取消认证
                                    @Override
                                    public void onAuthCancel() {
                                        onCallPayHub(ViewInfoCache
                                                .getInstance()
                                                .getPayHubLeadFlag());
                                    }

                                    // A failed authentication neither opens the hub nor reports a
                                    // result.
                                    @Override
                                    public void onAuthFail(String errMsg) {
                                    }

                                    @Override
                                    public void onAuthSucess(int authType) {
                                        // Marks the stored auth state as passed with the returned
                                        // type, so onPayResult later adds authType and the user
                                        // fields to its extra parameters.
                                        RealName_Auth_Schema auth_Schema = Cashier
                                                .instance()
                                                .getName_Auth_Schema();
                                        if (auth_Schema != null) {
                                            auth_Schema.Result.Result = 1;
                                            auth_Schema.Result.Type = authType;
                                        }
                                        Cashier.instance().setName_Auth_Schema(
                                                auth_Schema);
                                        onCallPayHub(ViewInfoCache
                                                .getInstance()
                                                .getPayHubLeadFlag());
                                    }

                                    // Going back to the app ends the session with code 3 and the
                                    // plugin's result text; onPayResult also drops the singleton.
                                    @Override
                                    public void onBackToCp(String result) {
                                        onPayResult(
                                                3,
                                                "",
                                                result);
                                    }
                                });
                    } else {
                        onPayResult(3, "",
                                "实名认证插件初始化错误");
                    }
                } else {
                    onCallPayHub(ViewInfoCache.getInstance()
                            .getPayHubLeadFlag());
                }
                // Tracking runs after the hub or plugin has started, with transID, openUserID and
                // userID only when their sources are present.
                Map<String, Object> basicPrapeams = new HashMap<String, Object>();
                if (resp.getOrderInfo() != null) {
                    basicPrapeams.put("transID", resp.getOrderInfo().TransID + "");
                }
                if (resp.Open != null) {
                    basicPrapeams.put("openUserID", resp.Open.ID + "");
                }
                if (resp.userInfo != null) {
                    basicPrapeams.put("userID", resp.userInfo.userID);
                }
                EventTracker.track("cashier_show", basicPrapeams);
                // Returning here keeps the failure log and the cashier_failed event below for the
                // failure branch only.
                return;
            } else {
                prograssBarDismiss();
                String errMsg = "";
                // A decoded response supplies its own RetCode and ErrMsg; an undecodable one
                // reports -1 with the localized network-error text.
                if (resp != null) {
                    errMsg = resp.getmHeader().ErrMsg;
                    errorcode = resp.getmHeader().RetCode;
                } else
                    errMsg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(),
                            "ipay_network_unconnent");

                // mPayResultCallback is called with no null check here, so it must be set before
                // begSession; it is cleared afterwards so one session reports once.
                mPayResultCallback.onPayResult(errorcode, "", errMsg, null);
                mPayResultCallback = null;

            }

            Logger.d("BegSession失败" + json.toString());
            EventTracker.track("cashier_failed", null);
        }

        /**
         * Transport errors report through mPayResultCallback only if it is still set, then clear
         * it.
         */
        @Override
        public void onError(JSONObject json) {
            prograssBarDismiss();
            String errMsg = "";
            /**msg没返回，错误统一定义为-1**/
            int code = -1;
            // If ErrMsg is missing, the exception also skips the RetCode read, so code stays -1
            // even when the JSON holds a RetCode; an empty message falls back to the network-error
            // text.
            try {
                errMsg = json.getString("ErrMsg");
                code = json.getInt("RetCode");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(),
                        "ipay_network_unconnent");
            }
            Logger.d("BegSession失败" + json.toString());

            if (SDKMain.this.mPayResultCallback != null) {
                SDKMain.this.mPayResultCallback.onPayResult(code, "", errMsg, null);
                SDKMain.this.mPayResultCallback = null;
            }
        }

        @Override
        public void dismissPD() {
            prograssBarDismiss();
        }

    }

    /**
     * Handles an account-switch response; all its result paths read sdkMain's handler, so whoever
     * creates the listener must assign sdkMain before the request completes.
     */
    class AccountChangeListener implements ResponseCallback {

        SDKMain sdkMain;

        @Override
        public void onPreExecute() {

        }

        /**
         * Success refreshes the account and charge types, closes the shared loading dialog and
         * posts 10081; a failed or undecodable response posts 10082 with RetCode or -1 as arg1.
         */
        @Override
        public void onPostExeute(JSONObject json) {
            AccountChangeRsp resp = AccountChangeRsp.decodeJson(AccountChangeRsp.class,
                    json);
            if (resp != null && resp.getmHeader().RetCode == 0) {
                Cashier.instance().notifyAccountChanged(
                        resp.getAccountInfo());
                if (resp.RechrTypeList != null) {
                    sdkMain.cashier.nofityChargeTypeInfo(resp.RechrTypeList);
                }
                IPayLoadingDialog.dismissDialog();
                sdkMain.handler.sendEmptyMessage(10081);

            } else {
                String errMsg = "";
                if (resp != null) {
                    IPayLoadingDialog.dismissDialog();
                    errMsg = resp.getmHeader().ErrMsg;
                    Message msg = MessageCreater.creatMessage(10082, errMsg,
                            resp.getmHeader().RetCode, -1, "");
                    sdkMain.handler.sendMessage(msg);
                } else {
                    errMsg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(),
                            "ipay_network_unconnent");
                    Message msg = MessageCreater.creatMessage(10082, errMsg,
                            -1, -1, "");
                    sdkMain.handler.sendMessage(msg);
                }
            }
        }

        /**
         * Builds the 10082 message directly instead of through MessageCreater, so arg2 stays 0
         * rather than -1; the text falls back to the network-error string when ErrMsg is absent.
         */
        @Override
        public void onError(JSONObject json) {
            String errMsg = "";
            try {
                errMsg = json.getString("ErrMsg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(),
                        "ipay_network_unconnent");
            }
            Logger.d("切换账户失败" + json.toString());

            Message msg = new Message();
            msg.what = 10082;
            msg.arg1 = -1;
            msg.obj = errMsg;
            sdkMain.handler.sendMessage(msg);
        }

        @Override
        public void dismissPD() {

        }
    }

    /**
     * Builds handler messages with what, obj, arg1 as status and arg2 as view state. The url goes
     * into the data bundle only when it is non-empty. The 002 screens and SdkMainPayHub use the
     * 3-argument form.
     */
    public static class MessageCreater {
        /**
         * v4 result message: appResp goes into the data bundle under "AppResp".
         */
        public static Message creatMessage(int what, String obj, String appResp) {
            // The bundle is attached in every case, even when appResp is null.
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            Bundle bundle = new Bundle();
            bundle.putString("AppResp", appResp);
            msg.setData(bundle);
            return msg;
        }


        public static Message creatMessage(int what, String obj, int status,
                                           int view_state, String url) {
            Message msg = new Message();
            msg.what = what;
            (msg).obj = obj;
            msg.arg1 = status;
            msg.arg2 = view_state;
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                msg.setData(bundle);
            }
            return msg;
        }
    }

    /**
     * Shared by the query callbacks for short, centred messages.
     */
    private static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public OrderBean getOrderBean() {
        return orderBean;
    }

    public void setOrderBean(OrderBean ob) {
        this.orderBean = ob;
    }

    /**
     * get bindcard
     */
    public PaySchemaBean getCurCardBind(int index) {
        return cashier.getCurCardBind(index);
    }

    /**
     * An empty list is reported as null, so callers need only a null check.
     */
    public List<PaySchemaBean> getCardBindBeans() {
        List<PaySchemaBean> list = cashier.getCardBindBeans();
        if (list != null && !list.isEmpty()) {
            return list;
        }
        return null;
    }

    public Feeinfo_Schema getCurFeeInfo() {
        return cashier.getmCurrFeeinfoSchema();
    }

    public List<Activity_Schema> getEventInfo() {
        return cashier.getActivityList();
    }

    public List<Paytype_Schema> getChargeType() {
        return cashier.getmChargetypeSchema();
    }

    public List<Paytype_Schema> getmFilterPayType() {
        return cashier.getmFilterPaytypeSchema();
    }

    public List<Integer> getChargeValueListWith(Paytype_Schema pt) {
        return cashier.getChargeValueWith(pt);
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public List<Paytype_Schema> getmPayType() {
        return cashier.getmPaytypeSchema();
    }

    /**
     * Reads only the first pay type, so cashier's list must be non-empty when this is called.
     */
    public int getmPayTypeMin() {
        return cashier.getmPaytypeSchema().get(0).Minpayfee;
    }

    public boolean isBankCardBind() {
        return cashier.isBankCardBind();
    }

    public void clearBankCardBind() {
        cashier.clearBankCardBind();
    }

    /**
     * Same cashier call as getCurFeeInfo; this class uses both names.
     */
    public Feeinfo_Schema getmCurrFeeInfo() {
        return cashier.getmCurrFeeinfoSchema();
    }

    public Paytype_Schema getmCurrPayType() {
        return cashier.getmCurrPaytypeSchema();
    }

    public int getNoPwdLimit() {
        return cashier.getNoPwdLimit();
    }

    public List<Feeinfo_Schema> getFeeType() {
        return cashier.getmFeeinfoSchema();
    }

    public String getApp_Id() {
        return appId;
    }

    public String getAppName() {
        return cashier.getAppName();
    }

    public String getWaresName() {
        return cashier.getWaresName();
    }

    public String getUserName() {
        return cashier.getLoginName();
    }

    public long getBalance() {
        return cashier.getBalance();
    }

    public String getUserStatus() {
        return cashier.getUserType();
    }

    /**
     * Returns the first fee entry, or null when the list is missing or empty.
     */
    public Feeinfo_Schema getFeeInfo() {
        List<Feeinfo_Schema> list = cashier.getmFeeinfoSchema();
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;

    }

    public int getFinalPay() {
        return (cashier.getFinalPay());
    }

    public int getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(int value) {
        this.chargeValue = value;
    }

    public String getAppRespSign() {
        return appRespSign;
    }

    public int getFinalPay(Paytype_Schema pt) {
        return cashier.getFinalPay(pt);
    }

    public long getFinalChargePay(Paytype_Schema pt, int chargevalue) {
        return cashier.getFinalChargePrice(pt, chargevalue);
    }

    public String getPrevOrderID() {
        return prevOrderID;
    }

    public void setPrevOrdeID(String prevOrderID) {
        this.prevOrderID = prevOrderID;
    }

    /**
     * 上一次支付方式
     */
    public Paytype_Schema getPrevPayChannel() {
        return prevPayChannel;
    }

    public void setPrevPayChannel(Paytype_Schema prevPayChannel) {
        this.prevPayChannel = prevPayChannel;
    }

    public String getCurOrderID() {
        return curOrderID;
    }

    public void setCurOrderID(String curOrderID) {
        this.curOrderID = curOrderID;
    }

    /**
     * Each call makes a new IPayLoadingDialog and overwrites progressDialog, so prograssBarDismiss
     * can reach only the latest dialog.
     */
    public void showPrograssBar(Activity activity, String title, String msg) {
        Logger.d("---this is show prograss---");
        this.progressDialog = new IPayLoadingDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Does nothing to a dialog that is null or already closed, but always resets isClick to true,
     * so every result path may call it without checking first.
     */
    public void prograssBarDismiss() {
        Logger.d("---this is dismiss prograss---");
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        isClick = true;
        Logger.i("---show:" + isClick);
    }

    /**
     * Shows msg with two choices and no back-cancel; both buttons close the dialog after acting.
     */
    public void on512Call(final Activity act, String msg) {
        new CommonDialog.Builder(act)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("重新支付",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Retry is offered only for orders: it sets ignoreLast to 1 in
                                // both the field and the current order, then restarts without the
                                // fee confirmation; for a charge the button only closes the
                                // dialog.
                                if (!isCharge()) {
                                    ignoreLast = 1;
                                    orderBean.setIgnoreLast(ignoreLast);
                                    reStartPay(orderBean, act, false);
                                }
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("继续查询 ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Queries the order recorded by onQueryPrev with an OrderQuery
                                // callback, passing the current charge flag through.
                                query(charge, prevOrderID, prevPayChannel.PayType, new OrderQuery());
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Default PayCallback installed by startPay; it turns channel events into queries, handler
     * messages and ignoreLast updates for the next attempt.
     */
    class OrderPayCallback implements
            PayCallback {

        /**
         * Success from the channel is not final: the order is queried, and the query callback
         * posts the result message.
         */
        @Override
        public void onPaySuccess(String orderId, View_Schema cfg) {
            Logger.d("---this is pay succ---");
            curOrderID = orderId;
            prograssBarDismiss();
            if (charge)
                query(charge, orderId, getmCurrPayType().PayType, new ChargeOrderQuery());
            else
                query(charge, orderId, getmCurrPayType().PayType, new OrderQuery());
            Logger.d("支付完成：成功 订单号:" + orderId);
        }

        /**
         * For orders ignoreLast becomes 1 after any failure; the error text is toasted only when
         * non-empty, and no handler message is posted.
         */
        @Override
        public void onPayFail(String orderId, int errcode, String errMsg, View_Schema cfg) {
            Logger.d("---this is pay fail---");
            curOrderID = orderId;
            prograssBarDismiss();
            if (!charge)
                ignoreLast = 1;
            if (!TextUtils.isEmpty(errMsg)) {
                Toast toast = Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        /**
         * Game-card and mobile-card cancels return without touching ignoreLast or the handler.
         * Otherwise -1010 leaves ignoreLast alone and -105 suppresses 10092: an order cancel with
         * -105 sets ignoreLast to 1 but posts nothing.
         */
        @Override
        public void onPayCancel(int errCode) {
            Logger.d("---this is pay cancel---");
            prograssBarDismiss();
            if (orderBean.getPayChannel().PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA
                    || orderBean.getPayChannel().PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU) {
                Logger.d("游戏卡、话费充值卡 、点击返回");
                return;
            }
            if (errCode != -1010) {
                if (!charge)
                    ignoreLast = 1;
            }
            if (errCode != -105) {
                handler.sendEmptyMessage(10092);
            }
            Logger.d("支付取消");
        }

        /**
         * obj, when present, is read as [0] a JSON string and [1] a View_Schema, so it needs at
         * least two elements; [1] supplies the lead flag sent as arg2.
         */
        @Override
        public void onOrderFail(String orderId, int errCode, String msg,
                                Object... obj) {
            Logger.d("---this is orderFail---");
            prograssBarDismiss();
            int view_state = 0;
            if (obj != null) {
                View_Schema cfg = (View_Schema) obj[1];
                if (cfg != null)
                    view_state = cfg.getLeadRegFlag();
                // For 6420 and 6421 the bindid in obj[0] goes to cashier's card-bind update;
                // unparsable JSON is logged and an empty id is passed instead.
                if (errCode == 6420 || errCode == 6421) {
                    String bindid = "";
                    try {
                        JSONObject json = new JSONObject((String) obj[0]);
                        if (json.has("bindid")) {
                            bindid = (String) json.get("bindid");
                        }
                    } catch (JSONException e) {
                        Logger.e("320 errorcode, parse bindid's json error. json = " + (String) obj[0]);
                    }
                    Cashier.instance().notifyAccountChangedCardBind(new String[]{bindid});
                    if (!charge)
                        ignoreLast = 1;
                    Logger.d("下单失败：订单号 " + orderId + " errCode "
                            + errCode + " errMsg " + msg);
                }
            }
            // 6903 is handled as still pending and queried instead of reported; every other code
            // posts 10101.
            if (errCode == 6903) {
                if (charge)
                    query(charge, orderId, getmCurrPayType().PayType, new ChargeOrderQuery());
                else
                    query(charge, orderId, getmCurrPayType().PayType, new OrderQuery());
                return;
            } else {
                Message msgTemp = MessageCreater.creatMessage(10101, msg,
                        errCode, view_state, "");
                handler.sendMessage(msgTemp);
                // For orders: -1010 resets ignoreLast to 0, -1 leaves it as it was, and any other
                // code sets it to 1, so 6420 also ends at 1 here.
                if (!charge) {
                    if (errCode == -1010) {
                        ignoreLast = 0;
                    } else if (errCode != -1) {
                        ignoreLast = 1;
                    }
                }
            }

        }

        /**
         * Records the earlier order as both previous and current before acting on errCode; only
         * 6110 and 6111 do anything further, and only for orders.
         */
        @Override
        public void onQueryPrev(String orderId,
                                Paytype_Schema payType, int errCode, String msg) {
            Logger.d("---this is pay queryPrev---");
            prograssBarDismiss();
            prevOrderID = orderId;
            prevPayChannel = payType;
            curOrderID = orderId;
            switch (errCode) {
                // 6110 queries the recorded order at once, typed by the current pay type rather
                // than the payType argument.
                case 6110:

                    if (!charge)
                        query(charge, orderId, getmCurrPayType().PayType, new OrderQuery());
                    break;

                // 6111 posts 10093 with the earlier order's PayType in arg1, where other messages
                // carry a status.
                case 6111:
                    if (!charge) {
                        Message msgTemp = MessageCreater
                                .creatMessage(10093, msg,
                                        payType.PayType, -1, "");
                        handler.sendMessage(msgTemp);
                    }
                    break;
            }
            Logger.d("下单失败：errCode " + errCode);
        }

        /**
         * The PAY_ACCOUNT_MOBILE, PAY_ACCOUNT_UNICOM and PAY_ACCOUNT_TELCOM types post 20094 with
         * the registration lead flag instead of querying; all other types query at once.
         */
        @Override
        public void onPaying(String orderId, View_Schema cfg) {
            if (getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_MOBILE
                    || getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_UNICOM
                    || getmCurrPayType().PayType == Paytype_Schema.PAY_ACCOUNT_TELCOM) {
                Message msgTemp = MessageCreater.creatMessage(20094, "", 0,
                        ViewInfoCache.getInstance().getRegLeadFlag(), "");
                handler.sendMessage(msgTemp);
                Logger.d("特殊处理 短信支付 ");
                return;
            }
            if (charge)
                query(charge, orderId, getmCurrPayType().PayType, new ChargeOrderQuery());
            else
                query(charge, orderId, getmCurrPayType().PayType, new OrderQuery());
        }

        /**
         * Lets the channel set ignoreLast to any value, overriding what the other callbacks
         * decided.
         */
        @Override
        public void update(int errCode) {
            ignoreLast = errCode;
        }

        @Override
        public void updateOrderID(String orderId) {
            curOrderID = orderId;
        }

        @Override
        public void OnorderSuccess() {
            prograssBarDismiss();
        }
    }

    /**
     * 充值订单查询回调
     *
     */
    class ChargeOrderQuery implements QueryPayResultCallback {

        /**
         * Refreshes the account, view cache, fee and pay types from the query, then either starts
         * the second leg of a combined payment or reports success with 10103.
         */
        @Override
        public void onQueryPayResultSuccess(QueryRsp rsp) {
            Logger.d("---this is charge query succ---");
            cashier.notifyAccountChanged(rsp.getResrcList());

            ViewInfoCache.getInstance().notifyInitOrUpdate(
                    rsp.getViewSchema());
            if (rsp.getOrderInfo() != null) {
                cashier.notifyFeeInfo(rsp.getOrderInfo());
                cashier.notifyPayTypeInfo(rsp.getOrderInfo());
            }
            if (rsp.RechrTypeList != null) {
                cashier.nofityChargeTypeInfo(rsp.RechrTypeList);
            }

            Notify_Schema notifys[];
            String notifyUrl = "";
            notifys = rsp.getNotifyUrl();
            if (notifys != null && notifys.length > 0)
                notifyUrl = notifys[0].notifyUrl;

            prograssBarDismiss();
            // In combined pay the charge result feeds a virtual-currency payment: bulidPayInfo
            // also stores the new order in orderBean, which startPay then receives with the plus
            // balance set, clearing charge; if no virtual pay type exists, nothing is posted.
            if (combPay) {
                Paytype_Schema payType = cashier.getPayType(Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
                if (payType != null) {
                    bulidPayInfo(payType).setBalance_a(cashier.getPlusBalance());
                    startPay(orderBean, activity);
                }
                return;
            } else {
                // The app response signature goes in obj and the query RetCode in arg1;
                // updateLastPayType runs only on this path.
                Message msgTemp = MessageCreater.creatMessage(10103, rsp.getAppRespSign(),
                        rsp.getmHeader().RetCode,
                        ViewInfoCache.getInstance().getRegLeadFlag(), "");
                handler.sendMessage(msgTemp);
            }
            cashier.updateLastPayType(activity, orderBean.getPayChannel());
            Logger.d("充值成功" + " RetCode " + rsp.getmHeader().RetCode + " errMsg "
                    + rsp.getmHeader().ErrMsg);
        }

        @Override
        public void onQueryPayResultFail(int errcode, String msg, Object... datas) {
            Logger.d("onQueryPayResultFail(retCode:[" + errcode + "],errMsg:[" + msg + "])");
            prograssBarDismiss();

            switch (errcode) {
                case 6904:
                    this.OnNotAuth(errcode, msg);
                    break;
                case 6903:
                    // 6903 passes the QueryRsp as the first datas element; its resources refresh the
                    // account, then 12000 is posted.
                    cashier.notifyAccountChanged(datas.length > 0 && datas[0] instanceof QueryRsp
                            ? ((QueryRsp) datas[0]).getResrcList() : null);
                    handler.sendEmptyMessage(12000);
                    break;
                case 6420:
                case 6421:
                    // As in OrderQuery, the bind ids are the datas elements.
                    this.OnChargeFail(errcode, msg, Arrays.copyOf(datas, datas.length, String[].class));
                    break;
                default:
                    if (errcode != -1010) {
                        Message msgTemp = MessageCreater.creatMessage(10104, msg,
                                errcode, -1, "");
                        handler.sendMessage(msgTemp);
                    }
                    Logger.d("充值失败" + " RetCode " + errcode + " errMsg " + msg);
                    break;
            }
        }

        /**
         * charge is read from the outer object, so for a charge ignoreLast keeps its value.
         */
        void OnNotAuth(int errcode, String errmsg) {
            if (!charge) {
                ignoreLast = 1;
            }
            showToast(activity, errmsg);
        }

        /**
         * Unlike OrderQuery's OnPayFail, this neither changes ignoreLast nor toasts; it refreshes
         * card binds and posts 12000.
         */
        void OnChargeFail(int errcode, String errmsg, String[] bind_ids) {
            cashier.notifyAccountChangedCardBind(bind_ids);
            handler.sendEmptyMessage(12000);
        }

    }

    /**
     * 支付订单查询回调
     *
     */
    class OrderQuery implements QueryPayResultCallback {

        /**
         * Posts 10094 with the registration info as obj, status 0, the registration lead flag and
         * the first notify URL, which MessageCreater puts into the bundle only when non-empty.
         */
        @Override
        public void onQueryPayResultSuccess(QueryRsp rsp) {
            Logger.d("---this is pay query succ---");
            cashier.notifyAccountChanged(rsp.getResrcList());
            prograssBarDismiss();

            ViewInfoCache.getInstance().notifyInitOrUpdate(
                    rsp.getViewSchema());
            if (rsp.getOrderInfo() != null) {
                cashier.notifyFeeInfo(rsp.getOrderInfo());
                cashier.notifyPayTypeInfo(rsp.getOrderInfo());
            }
            if (rsp.RechrTypeList != null) {
                cashier.nofityChargeTypeInfo(rsp.RechrTypeList);
            }

            // Kept so getAppRespSign can return it after the success message.
            appRespSign = rsp.getAppRespSign();
            Notify_Schema notifys[] = rsp.getNotifyUrl();
            String notifyUrl = "";
            if (notifys != null && notifys.length > 0)
                notifyUrl = notifys[0].notifyUrl;
            Message msgTemp = MessageCreater.creatMessage(10094,
                    ViewInfoCache.getInstance().getRegInfo(), 0,
                    ViewInfoCache.getInstance().getRegLeadFlag(), notifyUrl);
            handler.sendMessage(msgTemp);
            cashier.updateLastPayType(activity, orderBean.getPayChannel());
            Logger.d("支付成功" + " RetCode " + rsp.getmHeader().RetCode + " errMsg "
                    + rsp.getmHeader().ErrMsg);

        }

        @Override
        public void onQueryPayResultFail(int errcode, String msg, Object... datas) {
            Logger.d("onQueryPayResultFail(retCode:[" + errcode + "],errMsg:[" + msg + "])");
            prograssBarDismiss();
            switch (errcode) {
                case 6904:
                    OnNotAuth(errcode, msg);
                    break;
                case 6420:
                case 6421:
                    // The bind ids are the datas elements (varargs arrive as an Object[]).
                    OnPayFail(errcode, msg, Arrays.copyOf(datas, datas.length, String[].class));
                    break;
                case 6903:
                    // The conditional expression has static type QueryRsp, so the QueryRsp
                    // overload of OnPayFail is chosen even when it yields null.
                    OnPayFail(errcode, msg, datas != null && datas.length > 0 ? (QueryRsp) datas[0] : null);
                    break;
                default:
                    Message msgTemp = MessageCreater.creatMessage(10095, msg,
                            errcode, -1, "");
                    handler.sendMessage(msgTemp);
                    if (errcode == 6900
                            && orderBean.getPayChannel().PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA
                            && orderBean.getPayChannel().PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU) {
                        ignoreLast = 0;
                    } else {
                        ignoreLast = 1;
                    }
                    // This chain decides ignoreLast for the default case: -1010 and -1 leave 0 and
                    // any other code 1, so 6900 ends at 1.
                    if (errcode == -1010) {
                        ignoreLast = 0;
                    } else if (errcode == -1) {
                        ignoreLast = 0;
                    } else {
                        ignoreLast = 1;
                    }
                    Logger.d("支付失败" + " RetCode " + errcode + " errMsg " + msg);
                    break;
            }
        }

        /**
         * With a response, account, fee, pay type and view are refreshed and the last pay type is
         * saved before the failure is reported; in every case ignoreLast becomes 1, 10095 is
         * posted and errmsg is toasted.
         */
        void OnPayFail(int errcode, String errmsg, QueryRsp rsp) {

            if (rsp != null) {
                Account_Schema account = rsp.getAccountInfo();
                Order_Schema order = rsp.getOrderInfo();
                View_Schema view = rsp.getViewSchema();
                if (account != null)
                    SDKMain.this.cashier.notifyAccountChanged(account);

                if (order != null) {
                    SDKMain.this.cashier.notifyFeeInfo(order);
                    SDKMain.this.cashier.notifyPayTypeInfo(order);
                }
                if (view != null)
                    ViewInfoCache.getInstance().notifyInitOrUpdate(view);
                SDKMain.this.cashier.updateLastPayType(activity, orderBean.getPayChannel());
            }
            ignoreLast = 1;

            Message msgTemp = MessageCreater.creatMessage(10095,
                    errmsg, errcode, -1, "");
            handler.sendMessage(msgTemp);

            Toast toast = Toast.makeText(activity,
                    errmsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        /**
         * Same as ChargeOrderQuery.OnNotAuth, but reads the flag through isCharge().
         */
        void OnNotAuth(int errcode, String errmsg) {
            if (!isCharge()) {
                ignoreLast = 1;
            }
            showToast(activity, errmsg);
        }

        /**
         * Card-bind failures refresh the binds, force ignoreLast to 1, post 10095 and toast.
         */
        void OnPayFail(int errcode, String errmsg, String[] bindId) {
            cashier.notifyAccountChangedCardBind(bindId);
            ignoreLast = 1;
            Message msgTemp = MessageCreater.creatMessage(10095,
                    errmsg, errcode, -1, "");
            handler.sendMessage(msgTemp);
            showToast(activity, errmsg);
        }

    }

    /**
     * Read by ChargeOrderQuery: when true, a successful charge starts a virtual-currency payment
     * at once instead of posting 10103.
     */
    public void setIsCombPay(boolean ispay) {
        combPay = ispay;
    }

    public boolean getIsCombPay() {
        return combPay;
    }

    /**
     * Extra parameters are added only when the stored auth Result equals 1 and user info exists:
     * authType, samGlobalID from loginName, and samUserEmail from Email, or Tel when Email is
     * empty.
     */
    public void onPayResult(int errorCode, String resultData, String err) {
        if (mPayResultCallback != null) {
            Map<String, String> otherParams = new HashMap<String, String>();
            if (Cashier.instance().getName_Auth_Schema() != null && Cashier.instance().getName_Auth_Schema().Result != null
                    && Cashier.instance().getName_Auth_Schema().Result.Result == 1) {
                if (Cashier.instance().getUserInfo() != null) {
                    otherParams.put("authType", String.valueOf(Cashier.instance().getName_Auth_Schema().Result.Type));
                    otherParams.put("samGlobalID", Cashier.instance().getUserInfo().loginName);
                    if (TextUtils.isEmpty(Cashier.instance().getUserInfo().Email)) {
                        otherParams.put("samUserEmail", Cashier.instance().getUserInfo().Tel);
                    } else {
                        otherParams.put("samUserEmail", Cashier.instance().getUserInfo().Email);
                    }
                }
            }
            mPayResultCallback.onPayResult(errorCode, resultData, err, otherParams);
        }

        // Runs even when no callback is set: the singleton is dropped so the next getInstance
        // builds a new object that needs init again, while the static activity remains.
        sharedInstance = null;
        mPayResultCallback = null;
    }

}
