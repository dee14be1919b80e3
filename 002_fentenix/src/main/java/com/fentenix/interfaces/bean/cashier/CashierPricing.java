/*
 * Store for cashier data taken from server responses: the transaction, pay and recharge type
 * lists, recharge selects, auth, user, account, guide, client config and notify schemas. Getters
 * return "" or 0 when the owning schema has not arrived. notifyPricingRspponse handles a
 * BegSessionRspponse and notifyQueryChargeListRspponse a QueryChargeListRspponse. Both pass each
 * non-null part to a per-schema method, so parts missing from a response leave earlier values in
 * place. destroy drops the instance so the next getInstance starts empty.
 */
package com.fentenix.interfaces.bean.cashier;

import android.content.Context;

import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.protocol.response.BegSessionRspponse;
import com.fentenix.interfaces.network.protocol.response.QueryChargeListRspponse;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.AuthSchema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.GuideSchema;
import com.fentenix.interfaces.network.protocol.schemas.NotifySchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.RechrSelectsSchema;
import com.fentenix.interfaces.network.protocol.schemas.TransSchema;
import com.fentenix.interfaces.network.protocol.schemas.UserSchema;

import java.util.ArrayList;

public class CashierPricing{

	//单例对象
	private static CashierPricing instance = null;

	//成员
	TransSchema transSchema;
	ArrayList<PayTypesSchema> payTypesSchemaList;
	ArrayList<PayTypesSchema> chargeTypesSchemaList;
	AuthSchema authSchema;
	UserSchema userSchema;
	AccountSchema accountSchema;
	GuideSchema guideSchema;
	ClientCfg_Schema clientCfg;
	NotifySchema notifySchema;
	ArrayList<RechrSelectsSchema> chargeSelectsList;
	//方法区================================
	public static CashierPricing getInstance(){
		if(instance == null){
			instance = new CashierPricing();
		}
		return instance;
	}
	public static synchronized void destroy(){
		instance = null;
	}
	/**
	 * 处理计算额接口返回的数据
	 * @param collectionBegSessionPackage
	 */
	public void notifyPricingRspponse(BegSessionRspponse collectionBegSessionPackage) {
		// Parts are routed through getInstance() rather than this, so they land in the current
		// singleton.
		if(collectionBegSessionPackage != null){
			if(collectionBegSessionPackage.getTransSchema() != null){
				CashierPricing.getInstance().notifyTransSchema(collectionBegSessionPackage.getTransSchema());
			}
			if(collectionBegSessionPackage.getClientCfg() != null){
				CashierPricing.getInstance().updateClientCfg(collectionBegSessionPackage.getClientCfg());
			}

			if(collectionBegSessionPackage.getPayTypesSchema() != null){
				CashierPricing.getInstance().notifyPayTypeSchema(collectionBegSessionPackage.getPayTypesSchema());
			}
			if(collectionBegSessionPackage.getAuthSchema() != null){
				CashierPricing.getInstance().notifyAuthSchema(collectionBegSessionPackage.getAuthSchema());
			}
			if(collectionBegSessionPackage.getUserSchema() != null){
				CashierPricing.getInstance().notifyUserSchema(collectionBegSessionPackage.getUserSchema());
			}
			if(collectionBegSessionPackage.getAccountSchema() != null){
				CashierPricing.getInstance().notifyAccountSchema(collectionBegSessionPackage.getAccountSchema());
			}
			if(collectionBegSessionPackage.getGuideSchema() != null){
				CashierPricing.getInstance().notifyGuideSchema(collectionBegSessionPackage.getGuideSchema());
			}
			if(collectionBegSessionPackage.getNotifySchema() != null){
				CashierPricing.getInstance().notifyNotifySchema(collectionBegSessionPackage.getNotifySchema());
			}

		}
	}

	/**
	 * 处理充值列表返回的数据
	 * @param collectionBegSessionPackage
	 */
	public void notifyQueryChargeListRspponse(QueryChargeListRspponse collectionBegSessionPackage) {
		// Only account, user, client config, recharge types and recharge selects are read here.
		// Transaction, auth, pay types, guide and notify data stay unchanged.
		if(collectionBegSessionPackage != null){
			if(collectionBegSessionPackage.getAccountSchema() != null){
				CashierPricing.getInstance().notifyAccountSchema(collectionBegSessionPackage.getAccountSchema());
			}
			if(collectionBegSessionPackage.getUserSchema() != null){
				CashierPricing.getInstance().notifyUserSchema(collectionBegSessionPackage.getUserSchema());
			}
			if(collectionBegSessionPackage.getClientCfg() != null){
				CashierPricing.getInstance().updateClientCfg(collectionBegSessionPackage.getClientCfg());
			}
			if(collectionBegSessionPackage.getRechrTypes() != null){
				replaceChargeTypes(collectionBegSessionPackage.getRechrTypes());
			}
			if(collectionBegSessionPackage.getRechrSelects() != null){
				notifyChargeSelectsListSchema(collectionBegSessionPackage.getRechrSelects());
			}
		}

	}
	/**
	 * A null array keeps the old list. Otherwise the existing list object is cleared and refilled
	 * in array order, so references returned earlier by getChargeSelectsList see the new contents.
	 * An empty array leaves the list empty.
	 */
	public void notifyChargeSelectsListSchema(RechrSelectsSchema[] changeSelects){
		if(changeSelects == null){
			return;
		}
		if(chargeSelectsList != null){
			chargeSelectsList.clear();
		}else{
			chargeSelectsList = new ArrayList<RechrSelectsSchema>();
		}
		for(int i=0;i<changeSelects.length;i++){
			RechrSelectsSchema pts = changeSelects[i];
			chargeSelectsList.add(pts);
		}
	}

	/**
	 * Same clear-and-refill rule as notifyChargeSelectsListSchema, applied to the recharge pay
	 * types.
	 */
	private void replaceChargeTypes(PayTypesSchema[] rechrTypes) {
		if(rechrTypes == null){
			return;
		}
		if(chargeTypesSchemaList != null){
			chargeTypesSchemaList.clear();
		}else{
			chargeTypesSchemaList = new ArrayList<PayTypesSchema>();
		}
		for(int i=0;i<rechrTypes.length;i++){
			PayTypesSchema pts = rechrTypes[i];
			chargeTypesSchemaList.add(pts);
		}


	}
	/**
	 * Never returns null: it creates an empty list on first use and keeps that same object for
	 * later refills.
	 */
	public ArrayList<RechrSelectsSchema> getChargeSelectsList(){
		if(chargeSelectsList == null){
			chargeSelectsList = new ArrayList<RechrSelectsSchema>();
		}
		return chargeSelectsList;

	}

	public ArrayList<PayTypesSchema> getPayTypesSchemaList(){
		if(payTypesSchemaList == null){
			payTypesSchemaList = new ArrayList<PayTypesSchema>();
		}
		return payTypesSchemaList;
	}


	public ArrayList<PayTypesSchema> getChargeTypesSchemaList(){
		if(chargeTypesSchemaList == null){
			chargeTypesSchemaList = new ArrayList<PayTypesSchema>();
		}
		return chargeTypesSchemaList;
	}

	/**
	 *TransSchema
	 * @param transSchema
	 */
	public void notifyTransSchema(TransSchema transSchema){
		if(transSchema != null){
			this.transSchema = transSchema;
		}
	}

	/**
	 * Unlike the notify methods, this stores null too; the response handlers check for null before
	 * calling.
	 */
	public void updateClientCfg(ClientCfg_Schema clientCfg){
		this.clientCfg = clientCfg;
	}

	/**
	 *PayTypesSchema
	 * @param payTypesSchemaList
	 */
	public void notifyPayTypeSchema(PayTypesSchema[] payTypesSchemaList){
		// Null input keeps the current list; otherwise the list is cleared and refilled in place,
		// keeping the array's order.
		if(payTypesSchemaList == null){
			return;
		}
		if(this.payTypesSchemaList != null){
			this.payTypesSchemaList.clear();
		}else{
			this.payTypesSchemaList = new ArrayList<PayTypesSchema>();
		}
		for(int i=0;i<payTypesSchemaList.length;i++){
			PayTypesSchema pts = payTypesSchemaList[i];
			this.payTypesSchemaList.add(pts);
		}
	}

	/**
	 * AuthSchema
	 * @param authSchema
	 */
	public void notifyAuthSchema(AuthSchema authSchema){
		if(authSchema != null){
			this.authSchema = authSchema;
		}
	}

	/**
	 *UserSchema
	 * @param userSchema
	 */
	public void notifyUserSchema(UserSchema userSchema){
		if(userSchema != null){
			this.userSchema = userSchema;
		}

	}

	/**
	 *AccountSchema
	 * @param accountSchema
	 */
	public void notifyAccountSchema(AccountSchema accountSchema){
		if(accountSchema != null){
			this.accountSchema = accountSchema;
		}
	}
	/**
	 *GuideSchema
	 * @param guideSchema
	 */
	public void notifyGuideSchema(GuideSchema guideSchema){
		if(guideSchema != null){
			this.guideSchema = guideSchema;
		}
	}
	public void notifyNotifySchema(NotifySchema nf) {
		if(nf != null){
			this.notifySchema = nf;
		}

	}


	public String getNotifyUrl(){
		// Empty string until a NotifySchema has been stored.
		return this.notifySchema==null?"":this.notifySchema.url;
	}

	public String getNotifyTitle(){
		return this.notifySchema==null?"":this.notifySchema.title;
	}

	public String getGName(){
		return this.transSchema==null?"":this.transSchema.GName;
	}
	public String getID(){
		return this.transSchema==null?"":this.transSchema.ID;
	}
	//最终需要支付的价格
	public long getPrice(){
		// 0 until a TransSchema has been stored.
		return this.transSchema==null?0:this.transSchema.Price;
	}
	public String getTip(){
		return this.transSchema==null?"":this.transSchema.Tip;
	}
	public String getTT(){
		// Copied into each OrderBean by its build methods and sent as TT.
		return this.transSchema==null?"":this.transSchema.TT;
	}

	public String getSID(){
		return this.authSchema==null?"":this.authSchema.SID;
	}


	public String getLName(){
		return this.userSchema==null?"":this.userSchema.LName;
	}
	public String getTempToken(){
		return this.userSchema==null?"":this.userSchema.TempToken;
	}
	public int getUID(){
		// 0 stands for no user schema yet.
		return this.userSchema==null?0:this.userSchema.UID;
	}
	public long getVExpire(){
		return this.userSchema==null?0:this.userSchema.VExpire;
	}
	public String getVoucher(){
		return this.userSchema==null?"":this.userSchema.Voucher;
	}


	public String getIconUrl(){
		return this.clientCfg==null?"":this.clientCfg.icon;
	}
	public long getVC() {
		return this.accountSchema==null?0:this.accountSchema.VC;
	}
	public String getAccountStatus() {
		return this.accountSchema==null?"":this.accountSchema.Status;
	}
	public void logout(Context context){
		// Only clears cached account data through AccountCacheHelper. The schemas held here stay
		// until destroy or new responses replace them.
		AccountCacheHelper.getInstance().removeUserDcAll(context);
	}
	public String getTel(){
		return this.clientCfg==null?"":this.clientCfg.tel;
	}

	public String getQQ(){
		return this.clientCfg==null?"":this.clientCfg.QQ;
	}
	public String getHelpURL() {
		return this.clientCfg==null?"":this.clientCfg.helpURL;
	}

}
