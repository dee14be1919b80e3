/*
 * Runs a pay-result query through the AbstractAsyncTask lifecycle. onPreExecute tells the
 * PayhubCallback that a query is starting, and the background step completes at once.
 * onPostExecute then passes the inherited context, the charge flag and the PayInfoBean to the
 * QueryPayInfoInterface. It forwards success and failure, with any extras, to the PayhubCallback.
 */
package com.fentenix.interfaces.task;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.QueryPayInfoInterface;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayhubCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;

public class QueryPayResultAsyncTask  extends AbstractAsyncTask{
	
	private static final String TAG = QueryPayResultAsyncTask.class.getSimpleName();
	
	private PayInfoBean payInfo;
	private final PayhubCallback payhubCallback;

	private QueryPayInfoInterface queryPayInfoInterface;

	public QueryPayResultAsyncTask(
			final PayhubCallback payhubCallback, PayInfoBean payInfo,
			QueryPayInfoInterface queryPayInfoInterface) {
		super();
		this.payhubCallback = payhubCallback;
		this.payInfo = payInfo;			
		this.queryPayInfoInterface = queryPayInfoInterface;
	}
	

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (payhubCallback != null) {
			payhubCallback.onPreQueryPayResult();
		}
	}

	@Override
	protected final void runInBackground(AbstractAsyncTask.Callback callback) {
			// Completes at once with a null result; the query itself starts in onPostExecute.
			callback.onCallback(null);		
	}


	@Override
	protected final void onPostExecute(Object notUsed) {
		super.onPostExecute(notUsed);
		// payInfo and queryPayInfoInterface are used without null checks, unlike payhubCallback,
		// so both must be non-null when passed to the constructor.
		boolean isQueryOrChargeResult = payInfo.isCharge();
		queryPayInfoInterface.onQueryPayResult(context, isQueryOrChargeResult, payInfo, new QueryPayResultCallback() {
			
			@Override
			public void onQueryPayResultSuccess(QueryRsp queryCallbackBean) {
				if (payhubCallback != null) {
					payhubCallback.onQueryPayResultSuccess(queryCallbackBean);
				}
			}
			
			@Override
			public void onQueryPayResultFail(int resultCode, String errorMsg, Object... extras) {
				if (payhubCallback != null) {
					payhubCallback.onQueryPayResultFail(resultCode, errorMsg, extras);
				}
			}
		});
	}
	
}
