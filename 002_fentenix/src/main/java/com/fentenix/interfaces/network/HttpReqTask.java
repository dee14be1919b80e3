/*
 * Runs the SDK's server calls as one-shot AsyncTasks. Each public method puts an endpoint path, a
 * Request and a listener into a Param and starts a new YeepayTask. The task checks connectivity on
 * the UI thread. In the background it serializes the request, encrypts it with the task's cipher,
 * posts it to the current host, decrypts the reply and keeps it if it is JSON with a Code field.
 * The host is picked by a static index that every task shares and that advances on unknown-host
 * failures. The result reaches the listener on the UI thread, either as the response JSON or as an
 * error JSON with Code -2 for no network or -1 for other failures.
 */
package com.fentenix.interfaces.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentenix.SdkContext;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.ModifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.ObtainCardPaymentReq;
import com.fentenix.interfaces.network.protocol.request.PayOrderReq;
import com.fentenix.interfaces.network.protocol.request.PayReportReq;
import com.fentenix.interfaces.network.protocol.request.QueryChargeListRequest;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.SetPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.network.IpayHttpUtil;
import com.fentenix.log.Logger;
import com.fentenix.utils.Base64Util;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.NetworkUtils;
import com.fentenix.utils.cipher.CipherConfig;
import com.fentenix.utils.cipher.RsaCipher;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReqTask {

    private static final String logTag = HttpReqTask.class.getSimpleName();
    /**
     * This is an eager singleton. It holds no per-instance state, so the only state shared between
     * calls is the static baseUrlIndex.
     */
    private static HttpReqTask instance = new HttpReqTask();

    private HttpReqTask() {
    }

    public synchronized static HttpReqTask getInstance() {
        return instance;
    }

    /**
     * Carries one call's inputs, and after doInBackground its outcome. rspJson and rspErr are
     * filled on the worker thread and read back in onPostExecute.
     */
    static class Param {
        public Param(String module, Request req, IHttpReqTaskListener listener) {
            super();
            this.module = module;
            this.req = req;
            this.listener = listener;
        }

        public String module;
        public Request req;
        public IHttpReqTaskListener listener;
        public JSONObject rspJson;
        public JSONObject rspErr;
    }

    /**
     * A task instance runs only once, so every public method below builds a fresh one for each
     * call.
     */
    @SuppressLint("NewApi")
    class YeepayTask extends AsyncTask<Void, Void, Void> {

        // 服务器RSA公钥
        byte[] publicKey = Base64Util
                .decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCT7QoWXDMIyns7BiubpsTuIgF9DafA44M8IJ12ZVs8hmlDwG+B4GHf+kQrInMBanUO59WpV8Bm6epZa/vDTuphReUYogH5Qv0bEzaqrO/laByTW92lOL2X4gRKaqy+E02kw2GVk3mn7ZBFvT27d/ybtZEFLr1zn+P+8cdOQ9CSWQIDAQAB");
        /**
         * Built for each task from the embedded server key. sendRequest uses it to encrypt the
         * request body and also to decrypt the reply.
         */
        CipherConfig cipher = new CipherConfig(29,
                publicKey);

        public YeepayTask(Param param) {
            this.param = param;
        }

        private Param param;
        /**
         * Written in onPreExecute and read in doInBackground; AsyncTask runs these in that order,
         * so the read sees the checked value.
         */
        private boolean netConnected = false;

        /**
         * baseUrlIndex picks the host: 0 is the primary, 1 and 2 are backups, any other value is
         * the primary. Only UnknownHostException moves to the next host and recurses. The index is
         * static and shared by all tasks, so later tasks start from wherever it was left. Once the
         * index passes 2, it is reset to 0 and Code -1 is returned, so later tasks try all hosts
         * again.
         */
        private String postWithFallback(String uri, String content,
                                        boolean bEncrypt) {

            String postUrl = "";
            switch (baseUrlIndex) {
                case 0:
                    postUrl = "https://api.example" + uri;
                    break;
                case 1:
                    postUrl = "https://api-backup.example" + uri;
                    break;
                case 2:
                    postUrl = "https://api-backup2.example" + uri;
                    break;
                default:
                    postUrl = "https://api.example" + uri;
            }
            // postUrl is never empty after the switch, so this in effect returns null only for an
            // empty body, which doInBackground treats as an unusable reply and retries.
            if (TextUtils.isEmpty(postUrl) || TextUtils.isEmpty(content))
                return null;
            String ret = null;
            try {
                ret = sendRequest(postUrl, content.getBytes("UTF-8"), bEncrypt);
            } catch (UnknownHostException e) {
                // 换下一个备用域名重试
                baseUrlIndex++;
                // Starting at index 0, three unknown-host failures in a row move it to 1, 2 and
                // then 3, where it resets and Code -1 is returned. Starting at 1, only the two
                // backup hosts are tried.
                if (baseUrlIndex > 2) {
                    Logger.info(logTag,
                            "~~~备用域名+备用IP都已经使用过仍然无法使用~~~~~");
                    baseUrlIndex = 0;
                    return createExceptionJson().toString();
                }
                ret = postWithFallback(uri, content, bEncrypt);
            } catch (Exception e) {
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("msg", e.getMessage());
                EventTracker.trackEvent("http_exception", event);
                Logger.error(logTag, "HttpConnection.doPost() Exception "
                        + e.toString());
                Logger.error(logTag, "HttpConnection.doPost() Exception "
                        + e.getMessage());
                e.printStackTrace();
                // Any other failure becomes the Code -1 JSON instead of an exception. Because that
                // JSON has Code, doInBackground does not retry it and passes it to onPostExeute
                // rather than onError.
                ret = createExceptionJson().toString();
            }

            return ret;
        }

        private String sendRequest(String uri, byte[] content, boolean bEncrypt)
                throws Exception {
            // A null return here follows the same retry path in doInBackground as an empty reply.
            if (TextUtils.isEmpty(uri) || content == null || content.length <= 0)
                return null;
            String result = "";
            if (bEncrypt) {
                // Both directions go through the same cipher, so the encrypted path requires the
                // server's reply to be readable by cipher.decrypt.
                byte[] RequestData = cipher.encrypt(content);
                byte[] jsonInfo = IpayHttpUtil.sendPostRequestCallbackByte(uri,RequestData, true);
                // rsa解密
                byte[] deCryptData = cipher.decrypt(jsonInfo);
                result = new String(deCryptData);
            } else {
                byte[] jsonInfo = IpayHttpUtil.sendPostRequestCallbackByte(uri, content, false);
                result = new String(jsonInfo);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, and its result decides whether any
            // request is sent at all.
            netConnected = NetworkUtils.isNetworkAvailable(SdkContext.getInstance().getContext());
        }

        @Override
        protected Void doInBackground(Void... params) {

            Logger.info(logTag, "网络状态netConnect = " + netConnected);
            if (!netConnected) {
                Logger.debug(logTag, "--未联网--");
                // 返回给 net disable
                param.rspJson = null;
                // Putting the error in rspErr and leaving rspJson null makes onPostExecute report
                // Code -2 through onError.
                param.rspErr = createNetworkErrorJson();
                return null;
            }
            boolean bFlag = false;
            // bFlag为true时重试请求
            int repeatTimes = RSAConfig.instance().getRepeatTimes();
            do {
                try {
                    // 提交数据处理
                    bFlag = false;
                    String content = param.req.execute();
                    // 与服务器通信
                    String uri = param.module;
                    String rtnInfo = postWithFallback(uri, content, true);
                    JSONObject json = null;
                    // Text that is not JSON makes the constructor throw JSONException. The generic
                    // catch below takes it, bFlag stays false, and the loop ends with neither
                    // field set.
                    if (!TextUtils.isEmpty(rtnInfo)
                            && (json = new JSONObject(rtnInfo)) != null
                            && json.has("Code"))
                        param.rspJson = json;
                    else {
                        if (repeatTimes > 0) {
                            bFlag = true;
                            repeatTimes = repeatTimes - 1;
                        } else
                            param.rspErr = createExceptionJson();
                    }
                } catch (RsaCipher e) {
                    Logger.error(logTag, e.toString());
                    Map<String, String> value = new HashMap<String, String>();
                    value.put("errorMsg", e.toString());
                    EventTracker.trackEvent("http_exception", value);
                } catch (Exception e) {
                    EventTracker.trackEvent("http_exception");
                }
            } while (bFlag);
            return null;
        }

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (param == null || param.listener == null)
                return;
            // rspJson takes priority over rspErr. With a null listener, as payReport(String)
            // passes, the outcome is dropped after the request finishes.
            if (param.rspJson != null)
                param.listener.onPostExeute(param.rspJson);
            else if (param.rspErr != null)
                param.listener.onError(param.rspErr);
            else {
                param.rspJson = null;
                param.listener.onError(createExceptionJson());
            }
        }

    }

    /**
     * Read and written by postWithFallback on the background threads of every task, and never
     * reset after a success.
     */
    private static int baseUrlIndex = 0;

    /**
     * 网络错误
     */
    private JSONObject createNetworkErrorJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Code", -2);
            json.put("Msg", "网络连接失败，请检查网络(-2)");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }

    /**
     * 系统错误
     */
    private static JSONObject createExceptionJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Code", -1);
            json.put("Msg", "网络异常，请稍后重试(-1)");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }

    /**
     * 开始付款异步网络请求
     */
    public void begSession(BegSessionRequest req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/pricing", req, listener))
                .execute();
    }

    /**
     * 用户注册
     */
    public void userRegister(RegisterReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/reg", req, listener))
                .execute();
    }

    /**
     * 用户登录
     */
    public void userAuth(LoginReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/login", req, listener))
                .execute();
    }

    /**
     * 用户注册获取验证码
     */
    public void sendSmsCode(SendSmsCodeReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/regcode", req, listener))
                .execute();
    }

    /**
     * 点击强开密码获取验证码
     */
    public void sendRetrievePasswordSmsCode(SendSmsCodeReq req,
                                            IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/fbsms", req, listener))
                .execute();
    }

    /**
     * 校验用户注册验证码
     */
    public void verifyPhoneSmsCode(VerifyPhoneSmsCodeReq req,
                                   IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/ckregcode", req, listener))
                .execute();
    }

    /**
     * 校验验证码 强开密码
     */
    public void verifyPhoneSmsCodeRetrievePassword(
            VerifyPhoneSmsCodeReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/fbvcode", req, listener))
                .execute();
    }

    /**
     * 创建订单模块
     */
    public void order(OrderBean order, IHttpReqTaskListener listener) {
        // A null order sends no request, and the listener is never called.
        if (order == null)
            return;
        // 创建请求对象
        PayOrderReq req = new PayOrderReq(order);
        // Both branches send the same PayOrderReq; only the endpoint differs, recharge for charge
        // orders and pay for the rest.
        if (order.isCharge()) {
            // 充值类订单
            this.orderCharge(req, listener);
        } else {
            // 普通支付类订单
            this.orderPay(req, listener);
        }
    }

    /**
     * 创建订单
     */
    public void orderPay(PayOrderReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/pay", req, listener)).execute();
    }

    /***
     * 支付信息回调
     */
    public void payReport(PayReportReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/pay_report", req, listener))
                .execute();
    }

    /***
     * 支付信息回调
     */
    public void payReport(final String reportForm) {
        // Sends a pay report with no listener, so success and failure are both silent to the
        // caller.
        PayReportReq req = new PayReportReq("pay", reportForm);
        payReport(req, null);
    }

    /**
     * 支付查询
     */
    public void queryPay(QueryReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/qr", req, listener)).execute();
    }

    /**
     * 创建充值订单
     */
    public void orderCharge(PayOrderReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/rechr/pay", req, listener))
                .execute();
    }

    /**
     * 充值查询
     */
    public void queryCharge(QueryReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/rechr/qr", req, listener))
                .execute();
    }

    /**
     * 支付获取最近用户信息
     */
    public void updatePayCardInfo(ObtainCardPaymentReq req,
                                  IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/cards", req, listener))
                .execute();
    }

    /**
     * 充值 获取最近用户信息
     */
    public void updateChargeCardInfo(ObtainCardPaymentReq req,
                                     IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/rechr/cards", req, listener))
                .execute();
    }

    /**
     * 查询充值列表 /v4/rechr/ls
     */
    public void queryChargeList(QueryChargeListRequest req,
                                IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/rechr/ls", req, listener))
                .execute();
    }

    /**
     * 校验支付密码
     */
    public void verifyPassword(VerifyPasswordReq req,
                               IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/cklpwd", req, listener))
                .execute();
    }

    /**
     * 设置支付密码
     */
    public void setPassword(SetPasswordReq req, IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/mlpwd", req, listener))
                .execute();
    }

    /**
     * 强开支付密码
     */
    public void setPasswordRetrievePassword(ModifyPasswordReq req,
                                            IHttpReqTaskListener listener) {
        new YeepayTask(new Param("/v4/u/resetpwd", req, listener))
                .execute();
    }

}
