/*
 * Builds a real-name check request with LoginName, Name and IdCard in its Body. Auth uses the
 * account given to the constructor if there is one. Otherwise it uses the cached account, in the
 * same token, voucher, guest order as Request.addAuth.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class NameAuthRequest extends Request {

	String loginName = "";
	String name = "";
	String idCard = "";
	
    private AccountBean account;

	public NameAuthRequest(String loginName, String name, String idCard, AccountBean account) {

		// The passed values replace the "" defaults, so a null argument leaves its key out of
		// Body, because org.json drops null values.
		this.loginName = loginName;
		this.idCard = idCard;
		this.name = name;
		this.account = account;
		
	}

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();
		try {

			bodyObj.put("LoginName", loginName);
			bodyObj.put("Name", name);
			bodyObj.put("IdCard", idCard);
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

		// A passed account sends only LoginName and LoginType 10026, with no password or token,
		// even when the cached account has a token.
		if (account != null) {
			authObj.put("LoginName", account.getLoginName());
			authObj.put("LoginType", 10026);
		} else {
			AccountBean accountBean = AccountCacheHelper.getInstance()
					.getCurAccount();
			String voucher = accountBean == null ? "" : accountBean
					.getVoucher();

			String token = accountBean == null ? "" : accountBean
					.getLoginToken();
			// The token is checked first, so a non-empty token wins over the voucher: Token and
			// UserID are sent and no LoginName.
			if (TextUtils.isEmpty(token)) {
				if (!TextUtils.isEmpty(voucher)) {
					authObj.put("LoginType", 2);
					authObj.put("LoginName", accountBean.getLoginName());
					authObj.put("PassWord", accountBean.getVoucher());
				} else {
					// 游客登录
					authObj.put("LoginType", 100);
				}
			} else {
				authObj.put("Token", token);
				authObj.put("UserID", accountBean.getUserID());
			}
		}
		object.put(authKey, authObj);

		return object;
	}

}
