/*
 * Receives the parsed order-query response, or an error code, a message and optional extra data.
 */
package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * 订单查询的结果
 */
public interface QueryPayResultCallback {

	public void onQueryPayResultSuccess(QueryRsp rsp);

	public void onQueryPayResultFail(int errCode, String msg, Object... datas);
}
