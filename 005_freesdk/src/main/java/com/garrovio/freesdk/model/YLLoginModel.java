/*
 * Runs account login and tourist one-key registration as POST requests whose URLs are read from
 * shared preferences, and reports the results through a FreeModelCallBack. A successful login
 * stores the account, password, token and token expiry in the YLUser singleton, saves the account
 * in preferences and adds the pair to the local user list before calling success. Login's handlers
 * hide the activity indicator, which is shown elsewhere, while the tourist request never touches
 * it. Both requests treat errorcode "1" as success.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.entities.YLTouristAccountResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLLoginModel {
	private static final String TAG = YLLoginModel.class.getSimpleName() + ":";
	/**
	 * Serves both as the Context for preference reads and as the owner of the activity indicator.
	 */
	private Activity activity;
	public YLLoginModel(Activity activity) {
		this.activity = activity;
	}
	
	public void login(final FreeModelCallBack callback, final String username,
					  final String password) {
		Map<String, Object> params = new HashMap<>();
		params.put("account", username);
		params.put("password", password);
		params.put("channelid", YLSPUtil.getSPString(activity,"channelid"));
		
		YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity,"loginAction"), params, new YLSimpleCallback(activity) {
			@Override
			public void onError(Response response, int errcode, Exception e) {
				YLUtil.hideActivityIndicator(activity);
				callback.failed("登录失败，请稍候重试", "");
			}

			@Override
			public void onSuccess(Response response, Object o) {
				YLLog.i(YLLoginModel.class, "okhttp:" + response.toString() + "|" + o.toString());
				// A non-string result is ignored, so neither callback fires and the indicator is
				// not hidden.
				if (o instanceof String) {
					String jsonString = o.toString();
					FreeLoginResponedEntity typeLogin = YLJSONUtil.fromJson(jsonString,
                            FreeLoginResponedEntity.class);
					if (typeLogin.getErrorcode().equals("1")) {
						// The account is trimmed before it is kept, but YLUser gets the raw
						// password, while the local user list and the success callback get the
						// trimmed password.
						YLUser.getInstance().setAccount(
								username.trim());
						YLSPUtil.putSPString(activity, "account",
								username.trim());
						YLUser.getInstance().setPassword(
								password);
						YLUser.getInstance()
								.setToken(
										typeLogin.getToken());
						YLUser.getInstance()
								.setToken_expire(
										typeLogin.getToken_expire());
						YLUserLocalData.setUserList(activity, username.trim(),
								password.trim());
						// Success passes the account, the phone number from the response, the
						// password and the raw JSON, and leaves the last slot empty.
						callback.success(username.trim(), typeLogin.getPhone(), password.trim(), jsonString, "");
					} else {
						callback.failed(typeLogin.getErrordesc(), jsonString);
					}
					// The indicator is hidden after either callback, so it stays visible while the
					// caller handles the result.
					YLUtil.hideActivityIndicator(activity);
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				YLLog.i(YLLoginModel.class, "登录没网络:" + e);
				// Other exception types send a general failed callback, and the indicator is
				// hidden.
				if (e instanceof UnknownHostException) {
					callback.failed("您的网络异常，请检查网络", "");
				} else if (e instanceof SocketTimeoutException) {
					callback.failed("链接超时，请稍候重试", "");
				} else {
					callback.failed("登录失败，请稍候重试", "");
				}
				YLUtil.hideActivityIndicator(activity);
			}
		});
	}

	/**
	 * 游客登录请求
	 *
	 * @param callback
	 */
	public void touristAccount(final FreeModelCallBack callback) {

		Map<String, Object> params = new HashMap<>();
		// The tourist request sends only device and configuration values, with no user input.
		params.put("mac", YLUtil.getUUID(activity));
		params.put("channelid", YLSPUtil
				.getSPString(activity, "channelid"));
		params.put("platfrom_id", YLSPUtil.getSPString(activity,
				"platformid"));
		params.put("app_id", YLSPUtil.getSPString(activity, "appid"));

		YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity,
				"onekeyRegister"), params, new YLSimpleCallback(activity) {
			@Override
			public void onError(Response response, int errcode, Exception e) {
				callback.failed("游客登录失败，请稍候重试", "");
			}

			@Override
			public void onSuccess(Response response, Object o) {
				if (o instanceof String) {
					String jsonString = o.toString();
					YLLog.i(YLLoginModel.class, "touristAccount:" + jsonString);
					YLTouristAccountResponedEntity typeTouristAccount = YLJSONUtil
							.fromJson(jsonString,
                                    YLTouristAccountResponedEntity.class);
					// Error code "1" reaches the caller as success. Any other code, a server error or a
					// network failure produces a failed callback.
					if (typeTouristAccount.getErrorcode().equals("1")) {
						// On success the account and password issued by the server are returned,
						// and the phone and JSON slots stay empty.
						callback.success(typeTouristAccount.getAccount(),"",typeTouristAccount.getPassword(),"","");
					} else {
						callback.failed("游客登录失败，请稍候重试", jsonString);
					}
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				YLLog.i(YLLoginModel.class, "游客没网络:" + e);
				// Every failure type gets the same no-network message here, unlike login, which
				// tells timeouts apart.
				callback.failed("您的网络异常，请检查网络", "");
			}
		});
	}

}
