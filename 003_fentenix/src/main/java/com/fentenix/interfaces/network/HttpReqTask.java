/*
 * Sends requests over HTTP: each public method puts a module path, a Request and a
 * ResponseCallback into a Param and starts a YeepayTask. The task checks connectivity, posts
 * req.execute() through postRequest, decodes the reply's data field with the parser
 * PayConfig.plaintextMode selects, repeats while the parser returns null and retries remain, and
 * then calls the listener on the UI thread with either parsed JSON or a RetCode error. postRequest
 * picks the endpoint and, when a host lookup fails, moves a shared static host index on to the
 * fallback hosts.
 */
package com.fentenix.interfaces.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.net.HttpConnection;
import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.network.framwork.IABSParaser;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.request.AccountBindListReq;
import com.fentenix.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.interfaces.network.protocol.request.BindingAccountReq;
import com.fentenix.interfaces.network.protocol.request.ElementCheckReq;
import com.fentenix.interfaces.network.protocol.request.GetBalanceReq;
import com.fentenix.interfaces.network.protocol.request.GetVerifyCodeReq;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.NameAuthRequest;
import com.fentenix.interfaces.network.protocol.request.OrderReq;
import com.fentenix.interfaces.network.protocol.request.PaypwdCheckReq;
import com.fentenix.interfaces.network.protocol.request.QueryRechargeTypeReq;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.request.QueryResultReq;
import com.fentenix.interfaces.network.protocol.request.RechargeAmountReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SamCouponReq;
import com.fentenix.interfaces.network.protocol.request.SamLoginReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.SetAccountInfoReq;
import com.fentenix.interfaces.network.protocol.request.UnBindingAccountReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryChecker;
import com.fentenix.utils.PayConfig;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.protocol.request.ModifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.ObtainCardPaymentReq;
import com.fentenix.interfaces.network.protocol.request.PayOrderReq;
import com.fentenix.interfaces.network.protocol.request.QueryChargeListRequest;
import com.fentenix.interfaces.network.protocol.request.SetPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPasswordReq;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReqTask  {
	public final static String PROTOCOL_PREFIX = "http://";
	private static final String logTag = HttpReqTask.class.getSimpleName();
	/**
	 * Created eagerly; getInstance only returns it, so every caller shares the parser field and
	 * the static host index.
	 */
	private static HttpReqTask instance = new HttpReqTask();
	/**
	 * Set again for each reply that has a data field, just before it is used.
	 */
	private IABSParaser parser = null;

	/**
	 * Picks the aggregate host in postRequest: 0, 1 or 2, with other values falling back to the
	 * first host. It is static and is not reset after a success, so once a lookup failure moves it
	 * on, later requests keep that host until every host has failed and it wraps to 0.
	 */
	private static int currentHostIndex = 0;
	/**
	 * RetCode of every error JSON built locally for offline, empty or failed replies.
	 */
	public final static int NO_RSP_RETCODE = -1;
	
	private HttpReqTask() {
	}

	public static synchronized HttpReqTask getInstance() {
		return instance;
	}
	
	/**
	 * Each method here pairs its request with a /c/ path and starts a fresh YeepayTask; the result
	 * arrives later through the listener.
	 */
	public void begSession(BegSessionRequest req,ResponseCallback listener){
		Param p = new Param("/c/v3/beg", req, listener);
		new YeepayTask(p).execute();
	}
		
	public void getChargeAmount (RechargeAmountReq req, ResponseCallback papers) {
		Param p = new Param("/c/list_rd", req, papers);
		new YeepayTask(p).execute();
	}

	public void getRechargeType(QueryRechargeTypeReq req,
			ResponseCallback listener) {

		Param p = new Param("/c/ls_rechr", req, listener);
		new YeepayTask(p).execute();
	}

	public void userRegister(RegisterReq req, ResponseCallback listener) {
		Param p = new Param("/c/reg", req, listener);
		new YeepayTask(p).execute();
	}
	
	/**
	 * true sends the same request to /c/rlogin, false to /c/login.
	 */
	public void userAuth(LoginReq req,ResponseCallback listener,boolean newAcc){
		if(newAcc){
			Param p = new Param("/c/rlogin", req, listener);
			new YeepayTask(p).execute();
		}else{
			Param p = new Param("/c/login", req, listener);
			new YeepayTask(p).execute();
		}
	}

	public void sendSmsCode(SendSmsCodeReq req, ResponseCallback listener) {
		Param p = new Param("/c/regcode", req, listener);
		new YeepayTask(p).execute();
	}
	
	public void verifyPhoneSmsCode(VerifyPhoneSmsCodeReq req, ResponseCallback listener) {
		Param p = new Param("/c/ckregcode", req, listener);
		new YeepayTask(p).execute();
	}

	public void samLogin(SamLoginReq req, ResponseCallback listener) {
		Param p = new Param("/c/ologin", req, listener);
		new YeepayTask(p).execute();
	}

	public void order(OrderReq req, ResponseCallback listener) {
		Param p = new Param("/c/pay", req, listener);
		new YeepayTask(p).execute();

	}

	public void query(QueryReq req, ResponseCallback listener) {
		Param p = new Param("/c/qr", req, listener);
		new YeepayTask(p).execute();

	}

	public void paypwdCheck(PaypwdCheckReq req, ResponseCallback listener) {
		Param p = new Param("/c/ckppwd", req, listener);
		new YeepayTask(p).execute();
	}
	
	public void setAccountInfo(SetAccountInfoReq req, ResponseCallback listener){
		Param p = new Param("/c/seta", req, listener);
		new YeepayTask(p).execute();
	}

	/**
	 * "oneclickpay" is not a path: postRequest sees it and posts to the fixed one-click endpoint
	 * instead of an aggregate host; the next two methods do the same.
	 */
	public void elementCheck(ElementCheckReq req, ResponseCallback listener) {
		Param p = new Param("oneclickpay", req, listener);
		new YeepayTask(p).execute();

	}

	public void getVerifyCodeReq(GetVerifyCodeReq req, ResponseCallback listener) {
		Param p = new Param("oneclickpay", req, listener);
		new YeepayTask(p).execute();
	}

	public void queryResultReq(QueryResultReq req, ResponseCallback listener) {
		Param p = new Param("oneclickpay", req, listener);
		new YeepayTask(p).execute();

	}

	public void bindingAccountReq(BindingAccountReq req,
			ResponseCallback listener) {
		Param p = new Param("/c/bind", req, listener);
		new YeepayTask(p).execute();

	}

	public void unbindingAccountReq(UnBindingAccountReq req,
			ResponseCallback listener) {

		Param p = new Param("/c/unbind", req, listener);
		new YeepayTask(p).execute();
	}

	public void getAccountBindListReq(AccountBindListReq req,
			ResponseCallback listener) {
		Param p = new Param("/c/list", req, listener);
		new YeepayTask(p).execute();
	}

	public void getSamCouponReq(SamCouponReq req, ResponseCallback listener) {
		Param p = new Param("/c/rvc", req, listener);
		new YeepayTask(p).execute();
	}

	public void getBalanceReq(GetBalanceReq req, ResponseCallback listener) {
		Param p = new Param("/c/balance", req, listener);
		new YeepayTask(p).execute();
	}
	
	public void getNameAuthReq(NameAuthRequest req, ResponseCallback listener) {
		Param p = new Param("/c/rn-auth", req, listener);
		new YeepayTask(p).execute();
	}
	
	// ---- v4（002 的界面）：报文格式相同，路径为 /v4/... ----

	public void order(OrderBean order, ResponseCallback listener) {
		// 订单为空时直接返回，不回调 listener
		if (order == null)
			return;
		PayOrderReq req = new PayOrderReq(order);
		// 充值订单发往 /v4/rechr/pay，其余订单发往 /v4/pay
		if (order.isCharge()) {
			this.orderCharge(req, listener);
		} else {
			this.orderPay(req, listener);
		}
	}

	public void orderPay(PayOrderReq req, ResponseCallback listener) {
		post("/v4/pay", req, listener);
	}

	public void orderCharge(PayOrderReq req, ResponseCallback listener) {
		post("/v4/rechr/pay", req, listener);
	}

	public void queryPay(QueryReq req, ResponseCallback listener) {
		post("/v4/qr", req, listener);
	}

	public void queryCharge(QueryReq req, ResponseCallback listener) {
		post("/v4/rechr/qr", req, listener);
	}

	public void updatePayCardInfo(ObtainCardPaymentReq req, ResponseCallback listener) {
		post("/v4/cards", req, listener);
	}

	public void updateChargeCardInfo(ObtainCardPaymentReq req, ResponseCallback listener) {
		post("/v4/rechr/cards", req, listener);
	}

	public void queryChargeList(QueryChargeListRequest req, ResponseCallback listener) {
		post("/v4/rechr/ls", req, listener);
	}

	public void sendRetrievePasswordSmsCode(SendSmsCodeReq req, ResponseCallback listener) {
		post("/v4/u/fbsms", req, listener);
	}

	public void verifyPhoneSmsCodeRetrievePassword(VerifyPhoneSmsCodeReq req, ResponseCallback listener) {
		post("/v4/u/fbvcode", req, listener);
	}

	public void verifyPassword(VerifyPasswordReq req, ResponseCallback listener) {
		post("/v4/u/cklpwd", req, listener);
	}

	public void setPassword(SetPasswordReq req, ResponseCallback listener) {
		post("/v4/u/mlpwd", req, listener);
	}

	public void setPasswordRetrievePassword(ModifyPasswordReq req, ResponseCallback listener) {
		post("/v4/u/resetpwd", req, listener);
	}

	/**
	 * Every call needs a new task, because an AsyncTask can be executed only once.
	 */
	private void post(String path, Request req, ResponseCallback listener) {
		new YeepayTask(new Param(path, req, listener)).execute();
	}

	/**
	 * Handles one request: onPreExecute checks the network on the UI thread, doInBackground fills
	 * param.rspJson or param.rspErr, and onPostExecute passes one of them to the listener back on
	 * the UI thread.
	 */
	class YeepayTask extends AsyncTask<Void, Void, Void> {
		private Param param;
		private boolean online = false;
		public YeepayTask(Param param) {
			this.param = param;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute(); 
			// Checked before any work starts, so a request made while offline ends with the
			// network error and no HTTP call.
			online = MemoryChecker.isNetworkAvailable(AppContextProvider.getInstance().getContext());

		}

		@Override
		protected Void doInBackground(Void... params) {
			if(!online){
				Logger.debug("--未联网--");
				param.rspJson = null;
				param.rspErr = createNetworkErrorJson();
				return null;
			}
			
			// Extra attempts allowed when the parser returns null after storing a new key. With 1:
			// the first reply carries a key, so rspJson is null, retry_times drops to 0 and the
			// loop runs again; if the second reply also yields null, the loop stops with rspJson
			// null.
			int retry_times = com.fentenix.interfaces.Cryptor.RSAConfig.instance().getRepeatTimes();
			boolean need_repeat = false;

			do {
				need_repeat = false;
				try { 
					HttpConnection conn = new HttpConnection();
					// The form data is built again on each pass, so a retry sends a freshly
					// executed request, not the earlier text.
					String formdata = param.req.execute();
					String ret = postRequest(conn, param.module, formdata,null);
					// A failed one-click post returns null and ends up in the else branch; a
					// failed aggregate post instead returns a RetCode JSON string, which reaches
					// the RetCode branch.
					if(!TextUtils.isEmpty(ret) ){ 
						Logger.info("doInBackground()有响应数据,http resp=" + ret);
						JSONObject json = new JSONObject(ret);
						// A reply that has neither data nor RetCode sets nothing in this pass, and
						// onPostExecute then sends a generic network error unless an earlier pass
						// set a field.
						if (json.has("data")) {
							String data = (String) json.get("data");
							if (PayConfig.plaintextMode)
								parser = new ABSPlaintParaser();
							else
								parser = new ABSAesParaser();
							param.rspJson = parser.paraser(data);
							
							if (param.rspJson == null && retry_times > 0)  {
								--retry_times;
								need_repeat = true;
							}
							
						} else if(json.has("RetCode")){
							Logger.info("resp:src"+json.toString());
							param.rspErr = json;
						}

					} else{ 
						Logger.error("doInBackground() --- no response!!");
						param.rspJson = null;
						param.rspErr = createNetworkErrorJson();
					}
				} catch (Exception e) { 
					param.rspJson = null;
					param.rspErr = createNetworkErrorJson();
				} 
			} while (need_repeat);

			return null;
		}

	    private JSONObject createNetworkErrorJson() {
	        JSONObject json = null;
	        try {
	            json = new JSONObject();
	            json.put("RetCode", NO_RSP_RETCODE);
	            json.put("ErrMsg", "网络连接失败，请检查网络！");
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return json;
	    }
	    
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			Logger.info("netConnect = " + online);
			// Exactly one listener call is made: parsed data wins over an error, exceptions from
			// onPostExeute are caught and printed, and when neither field is set, as after retries
			// run out, a new network error is sent.
			if (param!=null && param.listener != null) {
				if (param.rspJson != null) {
						try {
							param.listener.onPostExeute(param.rspJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
				} else if (param.rspErr != null){
					param.listener.onError(param.rspErr);
					return;
				} 
				param.rspJson= null;
				param.listener.onError(createNetworkErrorJson());
			}
		}


	}

	/**
	 * Carries one request through its task; rspJson and rspErr are written in doInBackground and
	 * read in onPostExecute, and AsyncTask ensures those writes are visible there.
	 */
	static class Param {
		public String module;
		public Request req;
		public ResponseCallback listener;
		public JSONObject rspJson;
		public JSONObject rspErr;

		public int delayMillions = 0;

		public Param(String module, Request req, ResponseCallback listener) {
			this.module = module;
			this.req = req;
			this.listener = listener;
		}
	}
	/**
	 * Returns the raw reply text from conn.doPost; extraHeader, null from doInBackground, and
	 * currentHostIndex are passed through unchanged.
	 */
	private String postRequest(HttpConnection conn, String urlpostfix, String formdata,Hashtable<String, String> extraHeader) throws IOException{
		//走一键支付
		if (urlpostfix.equalsIgnoreCase("oneclickpay")) {
			// One-click requests ignore currentHostIndex when forming the URL and have no fallback
			// host; any exception is logged and turned into null.
			String urlStr = "http://pay.service.example:3100/abs";
			try {
				Logger.info("一键支付请求链接: " + urlStr);
				return  conn.doPost(urlStr, formdata, extraHeader, currentHostIndex);
			} catch (Exception e) {
				Logger.info("一键支付请求报错: " + e.toString());
				return null;
			} 
		}
		
		//走聚合
    	String urlStr = null;
		// Example: index 1 with module /c/pay yields the second host, its port, then /c/pay.
		switch (currentHostIndex) {
		case 0:
			urlStr = PROTOCOL_PREFIX + "api1.gateway.example" + urlpostfix;
			break;
		case 1:
			urlStr = PROTOCOL_PREFIX + "api2.gateway.example:9081" +urlpostfix;
			break;
		case 2:
			urlStr = PROTOCOL_PREFIX + "203.0.113.10" + urlpostfix;
			break;
		default:
			urlStr = PROTOCOL_PREFIX + "api1.gateway.example" + urlpostfix;
			break;
		} 
    	
		Logger.info("聚合请求链接: " + urlStr);
		String httppostRet = null;
		try {
			httppostRet = conn.doPost(urlStr, formdata, extraHeader, currentHostIndex);
		} catch (UnknownHostException e) {
		
			// Starting at 0: the lookup fails, the index becomes 1 and it recurses; that fails and
			// it becomes 2; that fails and 3 is above 2, so the index resets to 0 and the error
			// JSON comes back. A call makes at most three attempts.
			if (++currentHostIndex > 2) {
				Logger.info("~~~备用域名+备用IP都已经使用过仍然无法使用~~~~~");
				currentHostIndex = 0;
				return buildNetworkErrorJson().toString();
			}
			httppostRet = postRequest(conn, urlpostfix, formdata, extraHeader);
		} catch (Exception e) {
			// Any other exception is reported to EventTracker as http_exception with its message
			// and replaced by the error JSON, without trying another host.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("msg",e.getMessage());
			EventTracker.track("http_exception",map);
			Logger.error("HttpConnection.doPost() Exception "+e.getMessage());
			e.printStackTrace();
			httppostRet =  buildNetworkErrorJson().toString();
		}	
		
		return httppostRet;
	}
	
    private static JSONObject buildNetworkErrorJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("RetCode", NO_RSP_RETCODE);
            json.put("ErrMsg", "网络连接失败，请检查网络");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
	
}
