/*
 * Reads a reply from two top-level objects, in order. "Data" goes first to readData, which fills
 * the Trans, PayTypes, Auth, User, Account, Guide and Notify sections. "Body" then fills the
 * account, order, user, activity, Paytype_Schema, ClientCfg, view, ad, Open, VCFlag/VCDesc and
 * RealNameAuth fields. The two parts are independent, so a reply with only "Data" still fills the
 * Data fields and getters such as getTransSchema. Both parts can write the single clientCfg field.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.AuthSchema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.GuideSchema;
import com.fentenix.interfaces.network.protocol.schemas.NotifySchema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.RealName_Auth_Schema;
import com.fentenix.interfaces.network.protocol.schemas.TransSchema;
import com.fentenix.interfaces.network.protocol.schemas.UserSchema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册时向服务器返回处理
 *
 */
public class BegSessionRspponse extends Response {
	/**
	 * 日志标签
	 */
	private final String logTag = BegSessionRspponse.class.getSimpleName();
	/**
	 * 账户信息
	 */
	public Account_Schema AccountInfo;
	/**
	 * 订单信息
	 */
	public Order_Schema OrderInfo;
	/**
	 * 活动内容、折扣信息
	 */
	public Activity_Schema[] Activities;
	/**
	 * 用户信息
	 */
	public User_Schema userInfo;

	/**
	 * 客户端设置信息
	 */
	public ClientCfg_Schema clientCfg;

	/**
	 * 界面信息
	 */
	public View_Schema viewInfo;

	/**
	 * 广告信息
	 */
	public AD_Schema adInfo;

	/**
	 * 充值方式列表
	 */
	public Paytype_Schema[] RechrTypeList;

	/**
	 * 实名绑定信息
	 */
	public RealName_Auth_Schema RealNameAuth;

	/**
	 * 第三方账户信息
	 */
	public Open_Schema Open;

	/**
	 * Stays 1 unless the Body carries "VCFlag". A value getInt cannot convert throws
	 * JSONException, which ends Body parsing before VCDesc and RealNameAuth are read.
	 */
	public int VCFlag = 1;

	public String VCDesc;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (json == null) {
			return;
		}
		// Runs before the Body check and goes through optJSONObject. A missing or non-object
		// "Data" therefore passes null, and readData returns at once instead of throwing.
		readData(json.optJSONObject("Data"));

		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jsObj = json.getJSONObject("Body");
			Logger.log("body :" + jsObj.toString());
			if (jsObj == null) {
				return;
			}

			// AccountInfo and OrderInfo are read without has checks. If either is missing,
			// getJSONObject throws and the catch skips every later field, so VCFlag stays 1 and
			// the optional sections stay unset.
			this.AccountInfo = ABSIO.decodeSchema(Account_Schema.class,
					jsObj.getJSONObject("AccountInfo"));

			this.OrderInfo = ABSIO.decodeSchema(Order_Schema.class,
					jsObj.getJSONObject("OrderInfo"));

			if (jsObj.has("User")) {
				this.userInfo = ABSIO.decodeSchema(User_Schema.class,
						jsObj.getJSONObject("User"));
			}

			if (jsObj.has("Activities")) {
				this.Activities = ABSIO.decodeSchemaArray(
						Activity_Schema.class, "Activities", jsObj);
			}

			if (jsObj.has("RechrTypeList")) {
				this.RechrTypeList = ABSIO.decodeSchemaArray(
						Paytype_Schema.class, "RechrTypeList", jsObj);
			}

			// Body is parsed after Data, so this replaces any ClientCfg taken from Data. For
			// example, with ClientCfg in both, getClientCfg returns the Body one.
			if (jsObj.has("ClientCfg")) {
				this.clientCfg = ABSIO.decodeSchema(ClientCfg_Schema.class,
						jsObj.getJSONObject("ClientCfg"));
			}

			if (jsObj.has("View")) {
				this.viewInfo = ABSIO.decodeSchema(View_Schema.class,
						jsObj.getJSONObject("View"));
			}

			if (jsObj.has("AD")) {
				this.adInfo = ABSIO.decodeSchema(AD_Schema.class,
						jsObj.getJSONObject("AD"));
			}

			if (jsObj.has("Open")) {
				this.Open = ABSIO.decodeSchema(Open_Schema.class,
						jsObj.getJSONObject("Open"));
			}

			if (jsObj.has("VCFlag")) {
				this.VCFlag = jsObj.getInt("VCFlag");
			}

			if (jsObj.has("VCDesc")) {
				this.VCDesc = jsObj.getString("VCDesc");
			}

			if (jsObj.has("RealNameAuth")) {
				this.RealNameAuth = ABSIO.decodeSchema(RealName_Auth_Schema.class,
						jsObj.getJSONObject("RealNameAuth"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Account_Schema getAccountInfo() {
		return this.AccountInfo;
	}

	public Order_Schema getOrderInfo() {
		return this.OrderInfo;
	}

	public Activity_Schema[] getActivityList() {
		return this.Activities;
	}

	public ClientCfg_Schema getClientCfg() {
		return this.clientCfg;
	}

	public User_Schema getUserInfo() {
		return this.userInfo;
	}

	public View_Schema getViewInfo() {
		return this.viewInfo;
	}

	public Open_Schema getOpen() {
		return Open;
	}

	public String getVCDesc() {
		return VCDesc;
	}

	public void setVCDesc(String vCDesc) {
		VCDesc = vCDesc;
	}

	// ---- v4 (002 screens): the pricing sections under "Data" ----

	private TransSchema transSchema;
	private PayTypesSchema[] payTypes;
	private AuthSchema authSchema;
	private UserSchema userSchema;
	private AccountSchema accountSchema;
	private GuideSchema guideSchema;
	private NotifySchema notifySchema;

	/**
	 * Each section is decoded separately, so one being absent leaves the others untouched. A
	 * ClientCfg here is returned by getClientCfg as the 003 one is.
	 */
	private void readData(JSONObject body) {
		if (null == body) {
			return;
		}
		// Trans, Auth, User, Account, Guide and Notify are fetched with optJSONObject, so a
		// missing key hands decodeSchema null instead of throwing. These fields are reassigned on
		// every call whether or not their key is present.
		transSchema = ABSIO.decodeSchema(TransSchema.class, body.optJSONObject("Trans"));
		// Only ClientCfg is guarded by has. Without it, an earlier clientCfg value is kept rather
		// than replaced.
		if (body.has("ClientCfg")) {
			clientCfg = ABSIO.decodeSchema(ClientCfg_Schema.class, body.optJSONObject("ClientCfg"));
		}
		// PayTypes is passed by key with body as the parent, the same way Body arrays are read.
		payTypes = ABSIO.decodeSchemaArray(PayTypesSchema.class, "PayTypes", body);
		authSchema = ABSIO.decodeSchema(AuthSchema.class, body.optJSONObject("Auth"));
		userSchema = ABSIO.decodeSchema(UserSchema.class, body.optJSONObject("User"));
		accountSchema = ABSIO.decodeSchema(AccountSchema.class, body.optJSONObject("Account"));
		guideSchema = ABSIO.decodeSchema(GuideSchema.class, body.optJSONObject("Guide"));
		notifySchema = ABSIO.decodeSchema(NotifySchema.class, body.optJSONObject("Notify"));
	}

	public TransSchema getTransSchema() {
		return transSchema;
	}

	public PayTypesSchema[] getPayTypesSchema() {
		return payTypes;
	}

	public UserSchema getUserSchema() {
		return userSchema;
	}

	public AccountSchema getAccountSchema() {
		return accountSchema;
	}

	public AuthSchema getAuthSchema() {
		return authSchema;
	}

	public GuideSchema getGuideSchema() {
		return guideSchema;
	}

	public NotifySchema getNotifySchema() {
		return notifySchema;
	}
}
