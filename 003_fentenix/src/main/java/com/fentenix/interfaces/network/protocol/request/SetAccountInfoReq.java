/*
 * Builds an account-settings update. Each constructor picks one of four modes, and buildBody
 * writes only that mode's keys into Body. Setting a password sends PayPwd with an empty OldPayPwd,
 * and changing one sends both. The two limit modes send NoPwdLimit.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户资源更新请求
 * 
 */
public class SetAccountInfoReq extends Request {

	private String payPwd;
	private String oldPayPwd;
	private int noPwdLimit;
	/**
	 * -1 matches no case and would give an empty Body, but each of the four constructors replaces
	 * it.
	 */
	private int mode = -1;
	private final int modeSetPwd = 0;
	private final int modeChangePwd = 1;
	private final int modeNoPwdLimit = 2;
	private final int modeNoPwdLimitAlt = 3;
	private int isBind = 0;

	public SetAccountInfoReq(String payPwd, int isBind) {
		this.payPwd = payPwd;
		mode = modeSetPwd;
		this.isBind = isBind;
	}

	public SetAccountInfoReq(String payPwd, String oldPayPwd, int isBind) {
		this.payPwd = payPwd;
		this.oldPayPwd = oldPayPwd;
		mode = modeChangePwd;
		this.isBind = isBind;
	}

	/**
	 * In the limit modes isBind keeps 0.
	 */
	public SetAccountInfoReq(int noPwdLimit) {
		this.noPwdLimit = noPwdLimit;
		mode = modeNoPwdLimit;
	}

	public SetAccountInfoReq(int noPwdLimit, String payPwd) {
		// The pay password is kept in oldPayPwd, which is the only password field the limit modes
		// write.
		this.oldPayPwd = payPwd;
		this.noPwdLimit = noPwdLimit;
		mode = modeNoPwdLimitAlt;
	}

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();
		try {

			switch (mode) {
			case modeSetPwd:
				bodyObj.put("PayPwd", payPwd);
				// An empty string rather than null, so the OldPayPwd key is still present in Body.
				bodyObj.put("OldPayPwd", "");
				bodyObj.put("IsBind", isBind);
				break;
			case modeChangePwd:
				bodyObj.put("PayPwd", payPwd);
				bodyObj.put("OldPayPwd", oldPayPwd);
				bodyObj.put("IsBind", isBind);
				break;
			case modeNoPwdLimit:
			// Both limit modes send NoPwdLimit; the second also sends the pay password as
			// OldPayPwd (put leaves out a null one).
			case modeNoPwdLimitAlt:
				bodyObj.put("NoPwdLimit", noPwdLimit);
				bodyObj.put("OldPayPwd", oldPayPwd);
				break;
			default:

			}

			hdrObj.put(bodyKey, bodyObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hdrObj;
	}
}
