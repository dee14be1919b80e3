/*
 * Reads a reply whose "Body" supplies a required "AccountInfo" and optional "User", "Activities",
 * "RechrTypeList", "ClientCfg", "View" and "AD" entries. Each is decoded through ABSIO into the
 * matching public field. The getter and setter pairs read and replace those fields directly. A
 * later bodyReadFrom overwrites a caller's value only for keys that reply contains.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询充值方式请求服务器返回处理
 *
 */
public class QueryRechargeTypeRsp extends Response {

	/**
	 * 账户信息
	 */
	public Account_Schema AccountInfo;

	/**
	 * 活动内容、折扣信息
	 */
	public Activity_Schema[] Activities;

	/**
	 * 客户端设置信息
	 */
	public ClientCfg_Schema ClientCfg;

	/**
	 * 用户信息
	 */
	public User_Schema User;

	/**
	 * 界面信息
	 */
	public View_Schema View;

	/**
	 * 广告信息
	 */
	public AD_Schema AD;

	/**
	 * 充值方式列表
	 */
	public Paytype_Schema[] RechrTypeList;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null) {
			return;
		}

		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jsObj = json.getJSONObject("Body");
			if (jsObj == null) {
				return;
			}

			// AccountInfo has no has check. Without it, getJSONObject throws and the catch skips
			// every optional section, leaving those fields as they were.
			this.AccountInfo = ABSIO.decodeSchema(Account_Schema.class,
					jsObj.getJSONObject("AccountInfo"));

			if (jsObj.has("User")) {
				this.User = ABSIO.decodeSchema(User_Schema.class,
						jsObj.getJSONObject("User"));
			}

			// Activities and RechrTypeList are arrays decoded by key from jsObj; the other entries
			// are single objects fetched before decoding.
			if (jsObj.has("Activities")) {
				this.Activities = ABSIO.decodeSchemaArray(
						Activity_Schema.class, "Activities", jsObj);
			}

			if (jsObj.has("RechrTypeList")) {
				this.RechrTypeList = ABSIO.decodeSchemaArray(
						Paytype_Schema.class, "RechrTypeList", jsObj);
			}

			if (jsObj.has("ClientCfg")) {
				this.ClientCfg = ABSIO.decodeSchema(ClientCfg_Schema.class,
						jsObj.getJSONObject("ClientCfg"));
			}

			if (jsObj.has("View")) {
				this.View = ABSIO.decodeSchema(View_Schema.class,
						jsObj.getJSONObject("View"));
			}

			if (jsObj.has("AD")) {
				this.AD = ABSIO.decodeSchema(AD_Schema.class,
						jsObj.getJSONObject("AD"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}

	/**
	 * Each setter stores the given reference as is. setActivities and setRechrTypeList therefore
	 * share the caller's array rather than a copy.
	 */
	public void setAccountInfo(Account_Schema accountInfo) {
		AccountInfo = accountInfo;
	}

	public Activity_Schema[] getActivities() {
		return Activities;
	}

	public void setActivities(Activity_Schema[] activities) {
		Activities = activities;
	}

	public ClientCfg_Schema getClientCfg() {
		return ClientCfg;
	}

	public void setClientCfg(ClientCfg_Schema clientCfg) {
		ClientCfg = clientCfg;
	}

	public User_Schema getUser() {
		return User;
	}

	public void setUser(User_Schema user) {
		User = user;
	}

	public View_Schema getView() {
		return View;
	}

	public void setView(View_Schema view) {
		View = view;
	}

	public AD_Schema getAD() {
		return AD;
	}

	public void setAD(AD_Schema aD) {
		AD = aD;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its elements are seen by this
	 * response.
	 */
	public Paytype_Schema[] getRechrTypeList() {
		return RechrTypeList;
	}

	public void setRechrTypeList(Paytype_Schema[] rechrTypeList) {
		RechrTypeList = rechrTypeList;
	}

}
