/*
 * Applies a successful account reply in two places: CashierPricing receives the account, auth and
 * user schemas, and AccountCacheHelper stores a cached copy of the user. Only RegisterResponse
 * replies are applied; any other Response type is ignored without error.
 */
package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.RegisterResponse;
import com.fentenix.interfaces.network.protocol.schemas.UserSchema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;

/**
 * 登录、注册或改密码成功后更新账号: 收银台里的账户、用户和会话信息, 以及之后请求所带的账号
 */
public class SdkMainAccount {

	private static SdkMainAccount instance;

	public static synchronized SdkMainAccount getInstance() {
		if (instance == null) {
			instance = new SdkMainAccount();
		}
		return instance;
	}

	public void updateAccount(Activity activity, Response response) {
		if (!(response instanceof RegisterResponse)) {
			return;
		}
		RegisterResponse rsp = (RegisterResponse) response;
		// The account and auth schemas are passed on even when null; only the user schema is
		// checked.
		CashierPricing.getInstance().notifyAccountSchema(rsp.getAccountSchema());
		CashierPricing.getInstance().notifyAuthSchema(rsp.getAuthSchema());
		UserSchema user = rsp.getUserSchema();
		if (user != null) {
			CashierPricing.getInstance().notifyUserSchema(user);
			// Copies the reply's user into the cache form field by field.
			User_Schema cache = new User_Schema();
			cache.loginName = user.LName;
			cache.token = user.TempToken;
			// The numeric UID is stored as text, e.g. 10086 becomes "10086".
			cache.userID = String.valueOf(user.UID);
			cache.voucher = user.Voucher;
			cache.voExpire = user.VExpire;
			AccountCacheHelper.getInstance().addOrUpdateAccount(activity, cache);
		}
	}
}
