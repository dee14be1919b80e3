/*
 * Unencrypted error response that carries only RetCode and ErrMsg, read into the header and
 * exposed through two getters.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

/**
 * 未加密的错误应答 {RetCode, ErrMsg}
 */
public class ErrorRsp extends Response {

	public ErrorRsp() {
	}

	@Override
	public void bodyReadFrom(JSONObject json) {
		try {
			// Reads the header a second time from the same root; any failure is printed and not
			// rethrown.
			header.readFrom(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getRetCode() {
		return header.RetCode;
	}

	public String getErrorMsg() {
		return header.ErrMsg;
	}
}
