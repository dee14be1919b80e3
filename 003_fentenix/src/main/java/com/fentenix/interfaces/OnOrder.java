/*
 * Builds an OrderReq from an OrderBean, sends it through HttpReqTask.order, and turns the JSON
 * reply into an OrderMsgResponse for the caller's callback. Both the success and error handlers
 * decode the reply as OrderRsp and copy its order info, view, header code and message field by
 * field. When decoding yields null, either handler instead builds a response with RetCode 1001 and
 * a localized failure message. Each handler invokes the callback once.
 */
package com.fentenix.interfaces;

import android.content.Context;

import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.OrderReq;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.response.OrderRsp;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.utils.Logger;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import org.json.JSONObject;

/**
 * 下单
 *
 */
public class OnOrder
{
	private static final String TAG=OnOrder.class.getSimpleName();
	/**
	 * 根据OrderBean发起下单请求，通过回调返回下单结果
	 */
	public void onOrder(final Context context, final OrderBean order, final AbstractAsyncTask.Callback<OrderMsgResponse> callback)
	{
		// A missing order or callback throws IllegalArgumentException before any request is built
		// or sent.
		if (order == null)
			throw new IllegalArgumentException("order params is invalid");
		if (callback == null)
			throw new IllegalArgumentException("order callback is invalid");
		OrderReq req = new OrderReq(order.getPayChannel().PayType, order.getPayInfo(), order.getFeeID(), order.getFinalPayPrice(), order.getIgnoreLast(), order.getPayPwd(), order.getTransID());
		// Only fast-pay orders carry the bind flag, and a value of -1 skips setting it, leaving
		// the OrderReq default.
		if(order.getPayChannel().PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY){
			if(order.getPayByBind() != -1)
				req.setPayByFlag(order.getPayByBind());
		}
		Logger.debug(req.toString());
		HttpReqTask.getInstance().order(req, new ResponseCallback()
		{
			@Override
			public void onPostExeute(JSONObject jo)
			{
				// 解析到RspBean bean
				OrderRsp rsp = Response.decodeJson(OrderRsp.class, jo);
				if (rsp != null)
				{
					OrderMsgResponse row = new OrderMsgResponse();
					// Order fields are copied only when the reply contains order info; otherwise
					// OrderID, PayChannel_child and PayParam keep their defaults.
					if (rsp.getOrderInfo() != null)
					{
						row.OrderID = rsp.getOrderInfo().OrderID;
						row.PayChannel_child = rsp.getOrderInfo().payChannel;
						row.PayParam = rsp.getOrderInfo().PayParam;
					}
					if (rsp.getView() != null)
						row.view_Schema = rsp.getView();
					// The code and message come from the reply header, so a decoded reply can
					// still report a server-side failure through the callback.
					row.RetCode = rsp.getmHeader().RetCode;
					row.ErrorMsg = rsp.getmHeader().ErrMsg;
					// PayInfo is taken from the request's OrderBean, not from the reply.
					row.PayInfo = order.getPayInfo();
					if (callback != null)
						callback.onCallback(row);
				}
				else
				{
					Logger.error("订单请求响应为空或者CmdID不对!!!");
					OrderMsgResponse row = new OrderMsgResponse();
					Logger.error("消息格式错误.json=[" + jo.toString() + "]非下单协议");
					// 1001 is the local code for a reply that is not an order response; its
					// message is the ipay_common_pay_fail string resource resolved with the given
					// context.
					row.RetCode = 1001;
					row.ErrorMsg = ResourceHelper.getString(context, "ipay_common_pay_fail");
					if (callback != null)
						callback.onCallback(row);

				}
			}

			// No-op hook, so no progress UI is tied to this request.
			@Override
			public void onPreExecute()
			{

			}

			@Override
			public void onError(JSONObject jo)
			{
				Logger.error("订单请求响应onError回调!!!");
				// 解析到RspBean bean
				OrderRsp rsp = Response.decodeJson(OrderRsp.class, jo);
				OrderMsgResponse row = new OrderMsgResponse();
				// The error body may not decode; in that case the same 1001 fallback is sent and
				// the method returns early.
				if (rsp == null)
				{
					row.RetCode = 1001;
					row.ErrorMsg = ResourceHelper.getString(context, "ipay_common_pay_fail");
					if (callback != null)
						callback.onCallback(row);
					return;
				}
				if (rsp.getOrderInfo() != null)
				{
					row.OrderID = rsp.getOrderInfo().OrderID;
					row.PayChannel_child = rsp.getOrderInfo().payChannel;
					row.PayParam = rsp.getOrderInfo().PayParam;
				}
				if (rsp.getView() != null)
					row.view_Schema = rsp.getView();
				// The header's code and message are forwarded, and the message is also logged as
				// an error.
				row.RetCode = rsp.getmHeader().RetCode;
				row.ErrorMsg = rsp.getmHeader().ErrMsg;
				row.PayInfo = order.getPayInfo();
				Logger.error(row.ErrorMsg);
				if (callback != null)
                    callback.onCallback(row);
			}

			@Override
			public void dismissPD()
			{

			}
		});

	}
}
