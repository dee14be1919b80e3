/*
 * Polls the server for the outcome of a payment or recharge order and reports it to a
 * QueryPayResultCallback. queryPayResult stores its arguments, builds one QueryReq and one
 * response callback, and sends the first query. A pending reply or a network error makes the
 * callback post message 2 to the handler, which re-sends the same request after the retry
 * interval. When the retries run out, a dialog lets the user continue, which re-enters through
 * message 3, or cancel; the retry counter, the stopped flag and the saved arguments are shared by
 * all these paths.
 */
package com.fentenix.interfaces.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.callback.QueryResultCallback;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

import java.util.HashMap;

public class QueryPayResult {
	/**
	 * Holds the retries left before the user is asked. It starts at maxRetries and is reset to it
	 * when the user chooses to continue.
	 */
	volatile int retryCount;
	int maxRetries = 3;

	private int retryIntervalSeconds = 5;

	int retryIntervalMillis;
	
	Activity activity;
	private PreferencesHelper preferencesHelper;
	/**
	 * Set by dismissPD and never cleared in this class. Once it is true, sendQuery sends nothing
	 * for this object, including the query a later queryPayResult would start.
	 */
	volatile boolean stopped = false;
	private boolean isCharge;
	private String payOrderId;
	private int queryType;
	private QueryPayResultCallback resultCallback;
	private QueryReq queryReq;
	private ResponseCallback queryCallback;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object. Messages are ignored once the activity is finishing.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (activity.isFinishing()) {
				return;
			}
			// Message 2 re-sends the saved request and callback. Message 3 reruns queryPayResult
			// with the saved arguments, building a new request, callback and progress dialog.
			switch (msg.what) {
			case 2:
			{
				sendQuery(queryReq, queryCallback);
				break;
			}
			case 3: {
				queryPayResult(isCharge, payOrderId, queryType, resultCallback);
				break;
			}
			}
		}
	};

	public QueryPayResult(Activity activity) {
		this.activity = activity;
		preferencesHelper = new PreferencesHelper(activity);
		retryIntervalMillis = retryIntervalSeconds * 1000;
		retryCount = maxRetries;
	}

	public void queryPayResult(final boolean isCharge, final String orderId,
			int queryType, final QueryPayResultCallback resultCallback) {
		Logger.log("PayActivity", "queryPayResult()", "start query payResult");
		this.isCharge = isCharge;
		this.payOrderId = orderId;
		this.queryType = queryType;
		this.resultCallback = resultCallback;
		final String progressMessage;
		queryReq = new QueryReq(orderId);
		if (isCharge) {
			progressMessage = "正在查询充值结果...";
		} else {
			progressMessage = "正在查询支付结果...";
		}
		final Integer queryTypeInteger  = queryType;
		queryCallback = new ResponseCallback() {

			private IPayLoadingDialog progressDialog;

			{
				progressDialog = new IPayLoadingDialog(activity, progressMessage);
			}// 初始化
			@Override
			public void onPreExecute() {	
				Logger.debug("onPreExecute");
			}

			@Override
			public void onPostExeute(JSONObject json) {
				Logger.debug("onPostExeute");

				QueryRsp response = Response.decodeJson(QueryRsp.class, json);
				int retCode = -99; // 对所有的未知错误一律处理为网络错误，而网络错误是多次查询
				if (response != null) {
					retCode = response.getmHeader().RetCode;
				}

				Logger.info("pay response.getRetCode() = " + retCode);

				// Code 0 ends polling and reports success. Codes -2, -1, -99 and 6900 count as not
				// yet known and go to scheduleOrPrompt. Every other code ends polling and reports
				// failure.
				switch (retCode) {
				case 0:
					dismissPD();
					if (resultCallback != null) {
						resultCallback.onQueryPayResultSuccess(response);
					}
					break;
				case -2:
				case -1:
				case -99:
				case 6900: // 再次查询
					scheduleOrPrompt();
					break;
				default:
					dismissPD();
					// This branch is reached only with a non-null response, since a null one was
					// given -99. An empty ErrMsg is replaced by a localized network message from
					// resources.
					String errorMsg = response.getmHeader().ErrMsg;
					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = ResourceHelper.getString(activity,"ipay_network_unconnent");
					}

					// The failure calls differ by code: 6420 passes an empty string as its extra,
					// 6903 and 6904 pass the whole response, and all other codes pass no extra.
					if (retCode == 6420) {
						String reLoginUrlStr = "";
						if (resultCallback != null) {
							resultCallback.onQueryPayResultFail(retCode,
									errorMsg, reLoginUrlStr);
						}
					} else {
						if (retCode == 6903) {
							if (resultCallback != null) {
								resultCallback.onQueryPayResultFail(retCode,
										errorMsg, response);
							}
						}else if( retCode == 6904){
							if (resultCallback != null) {
								resultCallback.onQueryPayResultFail(retCode,
										errorMsg, response);
							}
						}
						 else {
							// 其它错误，返回当前结果
							if (resultCallback != null) {
								resultCallback.onQueryPayResultFail(retCode,
										errorMsg);
							}
						}
					}
					break;
				}
			}

			@Override
			public void onError(JSONObject json) {
				ErrorRsp errrep = new ErrorRsp();
				errrep.bodyReadFrom(json);

				// A transport error is handled like a pending result, but only when a result
				// callback was given. Without one, polling simply ends here.
				if (resultCallback != null) {
					scheduleOrPrompt();
				}
			}

			// Closes the progress dialog and stops polling. Setting stopped blocks further sends,
			// and removing message 2 drops a retry that is already scheduled.
			public void dismissPD(){
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				stopped = true;
				if (handler != null) {
					handler.removeMessages(2);
				}
				
			}

			// 还有重试次数时延时再查，否则询问用户是否继续查询
			private void scheduleOrPrompt() {
				// With maxRetries at 3, the first query plus three retries, each 5000 ms apart,
				// means four requests run before the dialog appears.
				if (retryCount > 0) {
					retryCount--;
					if (handler != null) {
						handler.sendEmptyMessageDelayed(2, retryIntervalMillis);
					}
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					CommonDialog.Builder builder = new CommonDialog.Builder(
							activity);
					builder.setTitle(
							ResourceHelper.getString(activity,
									"ipay_common_dialog_title"))
							.setCancelable(false)
							.setPositiveButton("继续查询",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (dialog != null) {
												dialog.dismiss();
											}
											HashMap<String, String> dropEventParams01 = new HashMap<String, String>();
											dropEventParams01.put("type",
													"continue_search");
											EventTracker.track("search_callback",
													dropEventParams01);
											// Resets the budget before posting message 3, so the
											// restarted round again gets three retries.
											retryCount = maxRetries;
											handler.sendEmptyMessage(3);
										}
									})
							.setNegativeButton("取消查询",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancelling stops polling and reports code -1010 with
											// a null message and no extras.
											dismissPD();
											if (dialog != null) {
												dialog.dismiss();
											}
											HashMap<String, String> dropEventParams01 = new HashMap<String, String>();
											dropEventParams01.put("type",
													"cancel_search");
											EventTracker.track("search_callback",
													dropEventParams01);
											resultCallback
													.onQueryPayResultFail(
															-1010, null);
										}
									});
					if (!isCharge) {
						builder.setMessage("未查到支付结果，是否继续查询");
					} else {
						builder.setMessage("未查到充值结果，是否继续查询");
					}

					builder.show();
				}
			}
		};
		// The first query goes out immediately; only the retries wait for the interval.
		sendQuery(queryReq, queryCallback);
	}

	private void sendQuery(QueryReq req, ResponseCallback callback) {
		// Checking stopped means a retry that fires after dismissPD sends no request.
		if (!stopped) {
			HttpReqTask.getInstance().query(req, callback);
		}
	}

	// ---- v4 (002 screens): query by TT/OT on /v4/qr ----

	/**
	 * 查询 v4 支付结果: 结果为 PAY_OK 时 onSuccess, PAY_ING/WAIT 时每 5 秒重查, 3 次后询问是否继续.
	 * 轮询与充值结果查询相同, 由 QueryChargeResult 完成
	 */
	public void queryResult(String tt, String ot, QueryResultCallback callback) {
		new QueryChargeResult(activity, true).queryResult(tt, ot, callback);
	}
}
