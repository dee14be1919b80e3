/*
 * Receives the outcome of a repeated result query: success, failure, or the user's cancellation.
 */
package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * v4 支付/充值结果查询的回调
 */
public interface QueryResultCallback {

	void onSuccess(QueryRsp rsp);

	void onFail(QueryRsp rsp);

	/**
	 * 用户在"继续查询/取消查询"对话框中取消
	 */
	void onCancleQuery();
}
