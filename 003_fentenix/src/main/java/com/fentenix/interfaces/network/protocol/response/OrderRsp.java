/*
 * Turns the "Body" entries "PayOrderInfo" and "View" into an OrderInfo_Schema and a View_Schema.
 * Each is stored through its setter only if its key exists. The whole body is guarded by catch
 * (Exception), so runtime exceptions thrown while decoding are also printed and not passed to the
 * caller.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.OrderInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

/**
 * 获取Order信息 将服务器返回的信息转化为OrderInfo_Schema和View_Schema
 *
 */
public class OrderRsp extends Response {
	/**
	 * 日志标签
	 */
	private final String logTag = OrderRsp.class.getSimpleName();
	private View_Schema view;
	private OrderInfo_Schema orderInfo;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (null != json) {
			Logger.log("json :" + json.toString());
		}

		if (null == json) {
			return;
		}

		try {

			if (!json.has("Body")) {
				return;
			}

			final JSONObject jobj = json.getJSONObject("Body");

			// If PayOrderInfo throws while being read or decoded, the View section is never
			// reached. A missing key just leaves orderInfo unchanged.
			if (jobj.has("PayOrderInfo")) {
				final JSONObject PayOrderInfo = jobj
						.getJSONObject("PayOrderInfo");

				// 映射为 OrderInfo_Schema
				final OrderInfo_Schema OrderInfo_Schema = ABSIO.decodeSchema(
						OrderInfo_Schema.class, PayOrderInfo);

				setOrderInfo(OrderInfo_Schema);
			}

			if (jobj.has("View")) {
				final JSONObject ViewObj = jobj.getJSONObject("View");

				// 映射为 View_Schema
				final View_Schema view_Schema = ABSIO.decodeSchema(
						View_Schema.class, ViewObj);

				setView(view_Schema);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public View_Schema getView() {
		return view;
	}

	public void setView(View_Schema view) {
		this.view = view;
	}

	public OrderInfo_Schema getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo_Schema orderInfo) {
		this.orderInfo = orderInfo;
	}

}
