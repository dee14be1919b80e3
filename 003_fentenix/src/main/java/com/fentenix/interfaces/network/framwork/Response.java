/*
 * Base class for protocol responses. `decodeJson` creates the subclass, reads RetCode/ErrMsg into
 * the `ABSHeader`, and then lets the subclass read its body from the same root. Any exception,
 * including a subclass without a public no-argument constructor, results in null.
 */
package com.fentenix.interfaces.network.framwork;

import org.json.JSONObject;

/**
 * 所有协议应答的基类. 应答的根节点含 RetCode/ErrMsg, 由 header 读取, 其余部分由子类读取
 */
public abstract class Response {

	protected ABSHeader header = new ABSHeader();

	public ABSHeader getmHeader() {
		return header;
	}

	public abstract void bodyReadFrom(JSONObject root);

	/**
	 * 解析应答; json 为空或无法解析时返回 null
	 */
	public static <T extends Response> T decodeJson(Class<T> cls, JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			T rsp = cls.newInstance();
			// The header is read before the body, so `bodyReadFrom` can already see RetCode and
			// ErrMsg.
			rsp.header.readFrom(json);
			rsp.bodyReadFrom(json);
			return rsp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
