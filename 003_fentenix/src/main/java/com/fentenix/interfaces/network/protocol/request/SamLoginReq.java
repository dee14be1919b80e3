/*
 * Builds the channel login request. Its Body holds the caller's CTime and Sign. Auth names the
 * given account with a fixed PassWord of "0" and LoginType 10026. With no account, Auth falls back
 * to the cached voucher or the guest type, and it has no token branch.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;
import android.util.Log;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道商登录请求
 * 
 */
public class SamLoginReq extends Request {

	AccountBean account;
	long cTime;
	String sign;

	/** 终端信息 */
	static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();

	public SamLoginReq(AccountBean account, long cTime, String sign) {

		this.account = account;
		this.sign = sign;
		this.cTime = cTime;
	}

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();
		try {

			bodyObj.put("CTime", cTime);
			bodyObj.put("Sign", sign);

			hdrObj.put(bodyKey, bodyObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hdrObj;
	}

	@Override
	protected final JSONObject addAuth(JSONObject object) throws JSONException {

		if (object == null) {
			return null;
		}

		JSONObject authObj = new JSONObject();

		if (account != null) {
			
			// Only whether a voucher exists is logged, not its value, and the voucher itself is
			// not sent in this branch.
			Log.d("SamLoginReq", "-----voucher-------" + !TextUtils.isEmpty(account.getVoucher()));
			
			authObj.put("LoginName", account.getLoginName());

			authObj.put("PassWord", "0");
			authObj.put("LoginType", 10026);
		} else {
			AccountBean accountBean = AccountCacheHelper.getInstance()
					.getCurAccount();
			String voucher = accountBean == null ? "" : accountBean
					.getVoucher();
			if (!TextUtils.isEmpty(voucher)) {
				authObj.put("LoginType", 2);
				authObj.put("LoginName", accountBean.getLoginName());
				authObj.put("PassWord", voucher);
			} else {
				// 游客登录
				authObj.put("LoginType", 100);
			}
		}
		// Auth sits beside Body and the header keys in the same root object.
		object.put(authKey, authObj);

		return object;
	}

}
