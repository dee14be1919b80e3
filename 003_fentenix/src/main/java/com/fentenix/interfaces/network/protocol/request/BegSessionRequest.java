/*
 * Builds the session-start request. Its Body carries CPOrder, an optional CfgVersion, the terminal
 * info fields and Fields. Auth uses the account passed to the constructor when there is one,
 * otherwise the cached account.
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

public class BegSessionRequest extends Request {

	 String cpOrder;
	 String cfgVersion = null;
	 static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();
	 String fields;
	private AccountBean account;
	private final String tag2 = BegSessionRequest.class.getSimpleName();

	public BegSessionRequest(String cpOrder, String cfgVersion,
			AccountBean account, String fields) {

		this.cpOrder = cpOrder;
		this.account = account;
		this.fields = fields;

		// A null or empty cfgVersion leaves the field null, and buildBody then skips the
		// CfgVersion key.
		if (!TextUtils.isEmpty(cfgVersion)) {
			this.cfgVersion = cfgVersion;
		}
		
	}

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();
		try {

			bodyObj.put("CPOrder", cpOrder);

			if (!TextUtils.isEmpty(cfgVersion)) {
				bodyObj.put("CfgVersion", cfgVersion);
			}

			// terminalInfo is static, so every instance writes from the same schema object into
			// its own Body.
			bodyObj = terminalInfo.writeTo(bodyObj);
			
			// org.json drops the key when fields is null, and the same happens for a null cpOrder.
			bodyObj.put("Fields", fields);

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

		// Unlike Request.addAuth, this has no token branch. A passed account sends only LoginName
		// and LoginType 10026, and the log shows only whether a voucher exists. Without a passed
		// account, a cached voucher gives LoginType 2, and otherwise the guest type 100 is sent.
		if (account != null) {
			
			Log.d(tag2, "-----voucher-------" + !TextUtils.isEmpty(account.getVoucher()));
			
			authObj.put("LoginName", account.getLoginName());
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
		object.put(authKey, authObj);

		return object;
	}

}
