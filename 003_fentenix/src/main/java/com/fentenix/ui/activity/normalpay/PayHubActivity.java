/*
 * Drives a checkout screen. onCreate inflates a landscape or portrait layout and binds its views
 * and listeners. Each onResume runs refreshPayState, which finishes the screen when MemoryChecker
 * reports trouble and otherwise calls refreshUI. refreshUI reads the shared Cashier, SDKMain,
 * config and ad singletons to fill in the item, price, balance, notices and ad, then rebuilds the
 * payment-type list through refreshPayTypes before calling refreshVirtualPay, which needs the
 * PayTypeListView that method creates. Amounts are integers in hundredths shown with two decimals,
 * and the virtual-currency checkbox and row decide between paying from balance, combining balance
 * with a recharge, or prompting a recharge.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.bean.ADCache;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.ServiceCenterActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.RemoteImageView;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryChecker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces itself, so onClick dispatches by view id and
 * onCheckedChanged serves the single virtual-currency checkbox.
 */
public class PayHubActivity extends PayBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG2 = PayHubActivity.class.getSimpleName();
	
	private ImageView leftBack, rightMsgIcon,rightArrow;
	private TextView rightMsg, chargeButton, balance;
	private TextView telephone, serviceCenter;
	private TextView chargeTips, recommend, discount;
	private TextView waresName, price, feeType, notice,describe;
	private ImageView moreFeeInfo, noticeDelete;
	private View dividerEnd,virtualPayDivider,virtualPayDividerLine;
	private CheckBox virtualPayCheck;//联动支付的勾选checkbox
	/**
	 * Price of the current fee in hundredths, copied from SDKMain in refreshUI; it must be set
	 * before refreshPayTypes builds the list and before the discount and shortfall math read it.
	 */
	int finalPrice = 0;
	private LinearLayout noticeLayout, virtualPayLayout, chargeTipsLayout, payList, morePayType;
	private RelativeLayout adLayout;
	private RemoteImageView adImage;
	private ImageView adClose;
	private String adUri;
	private LinearLayout rightActivityButton;
	private RelativeLayout leftActivity;
	private TextView leftTitle,leftMsg;
	private LayoutInflater inflater;
	/**
	 * Rows handed to PayTypeListView; cleared and refilled on each refreshPayTypes, holding at
	 * most five entries until morePayTypeShown is true.
	 */
	private List<Paytype_Schema> paytypes = new ArrayList<Paytype_Schema>();//支付类型数据集合
	private PayTypeListView payTypeList;
	/**
	 * While false, the next checkbox change is logged under the cancel event even if it checks the
	 * box; continueCombPay clears it and onCheckedChanged sets it back to true after every change.
	 */
	boolean checkEnabled = true;
	/**
	 * Read by refreshVirtualPay to choose between combined payment and the plain filtered list;
	 * only onCheckedChanged writes it.
	 */
	boolean virtualPayChecked;//标识联动支付是否被勾选
	//是否展开全部支付方式
	boolean morePayTypeShown = false;
	
	/**
	 * Set in onCreate to the Cashier singleton, though the methods below call Cashier.instance()
	 * directly.
	 */
	public Cashier cashier;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		View pv;

		// Only landscape or sensor-landscape requests get the _h layout; any other requested
		// orientation, including unspecified, gets the _v layout.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
			pv = inflater.inflate(ResourceHelper.getLayoutId(this, "ipay_ui_pay_hub_layout_h"), null);
		else
			pv = inflater.inflate(ResourceHelper.getLayoutId(this, "ipay_ui_pay_hub_layout_v"), null);
		
		cashier = Cashier.instance();
		setContentView(pv);
		// Long-pressing the title bar shows the SDK version from ABSHeader; returning false
		// reports the long press as not consumed.
		findViewById(ResourceHelper.getId(this, "v_title_bar_aipay")).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new CommonDialog.Builder(PayHubActivity.this)
								.setCancelable(true)
								.setTitle("提  示")
								.setMessage(
										"当前支付版本号："
												+ ABSHeader.Version_SDK)
								.setMessageCenter(true)
								.setPositiveButton("确  定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												dialog.cancel();
											}
										}).show();
						return false;
					}
				});
		//初始化左上角控件
		leftActivity = (RelativeLayout) this.findViewById(ResourceHelper.getId(this, "rl_left_activity"));
		leftBack = (ImageView) this.findViewById(ResourceHelper.getId(this, "iv_left_activity_back"));
		leftTitle = (TextView) this.findViewById(ResourceHelper.getId(this, "tv_left_activity_title"));
		leftMsg = (TextView)this.findViewById(ResourceHelper.getId(this, "tv_left_activity_msg"));
		//初始化右上角控件
		rightActivityButton = (LinearLayout) this.findViewById(ResourceHelper.getId(this, "ll_right_activity_btn"));
		rightMsg = (TextView) this.findViewById(ResourceHelper.getId(this, "tv_right_activity_msg"));
		rightMsgIcon = (ImageView) this.findViewById(ResourceHelper.getId(this, "iv_right_activity_msg"));
		dividerEnd = this.findViewById(ResourceHelper.getId(this, "view_divider_end"));
		virtualPayDividerLine = this.findViewById(ResourceHelper.getId(this, "virual_pay_divid_line"));
		virtualPayDivider = this.findViewById(ResourceHelper.getId(this, "virual_pay_divid"));
		leftMsg.setVisibility(View.GONE);
		leftTitle.setText("乐享收银台");
		//左上角按钮点击事件
		leftActivity.setOnClickListener(this);
		rightActivityButton.setOnClickListener(this);

		balance = (TextView) pv.findViewById(ResourceHelper.getId(this, "tv_balance"));
		waresName = (TextView) pv.findViewById(ResourceHelper.getId(this, "tv_wares_name_aipay"));
		price = (TextView) pv.findViewById(ResourceHelper.getId(this, "tv_price_aipay"));
		feeType = (TextView) pv.findViewById(ResourceHelper.getId(this, "tv_feetype_aipay"));
		moreFeeInfo = (ImageView) pv.findViewById(ResourceHelper.getId(this, "iv_more_feeinfo_aipay"));
		noticeLayout = (LinearLayout) pv.findViewById(ResourceHelper.getId(this, "ll_notice_aipay"));
		notice = (TextView) pv.findViewById(ResourceHelper.getId(this, "tv_notice_aipay"));
		noticeDelete = (ImageView) pv.findViewById(ResourceHelper.getId(this, "iv_notice_del_aipay"));
		payList = (LinearLayout) pv.findViewById(ResourceHelper.getId(this, "ll_pay_list"));
		virtualPayCheck = (CheckBox) pv.findViewById(ResourceHelper.getId(this, "ipay_payhub_virualpay_check"));	
		chargeTips = (TextView) pv.findViewById(ResourceHelper.getId(this, "ipay_payhub_chargtips"));
		//设置checkbox选择监听事件
		virtualPayCheck.setOnCheckedChangeListener(this);
		// 充值按钮
		chargeButton = (TextView) findViewById(ResourceHelper.getId(this, "btn_charge"));
		chargeButton.setOnClickListener(this);
		//右箭头
		rightArrow = (ImageView) this.findViewById(ResourceHelper.getId(this, "ipay_payhub_right_arrow"));
		//虚拟币支付父控件
		virtualPayLayout = (LinearLayout) findViewById(ResourceHelper.getId(this, "ll_virual_pay"));
		//充值提醒父控件
		chargeTipsLayout = (LinearLayout) this.findViewById(ResourceHelper.getId(this, "ll_payhub_chargetips"));
		// The row's clickability is toggled in refreshUI, so a tap here reaches onClick only while
		// the checkbox is hidden and combined payment isn't offered.
		virtualPayLayout.setOnClickListener(this);
		
		recommend = (TextView)pv.findViewById(ResourceHelper.getId(this, "tv_pay_type_recommend"));
		discount= (TextView)pv.findViewById(ResourceHelper.getId(this, "tv_pay_type_discount"));
		morePayType = (LinearLayout) pv.findViewById(ResourceHelper.getId(this, "ll_more_paytype"));
		morePayType.setOnClickListener(this);
		telephone = (TextView) pv.findViewById(ResourceHelper.getId(this, "tv_pay_hub_telephone"));
		serviceCenter = (TextView) pv.findViewById(ResourceHelper.getId(this, "tv_pay_hub_service_center"));
		serviceCenter.setOnClickListener(this);
		describe=(TextView)pv.findViewById(ResourceHelper.getId(this, "tv_describe"));
		noticeDelete.setOnClickListener(this);
		notice.setOnClickListener(this);
		
		//--------------------------广告--------------------------//
		adLayout = (RelativeLayout) pv.findViewById(ResourceHelper.getId(this, "remoteImageView_layout"));
		adLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防事件穿透
			}
		});
		adImage = (RemoteImageView) pv.findViewById(ResourceHelper.getId(this, "remoteImageView"));
		adImage.setOnClickListener(this);
		adClose = (ImageView) pv.findViewById(ResourceHelper.getId(this, "remoteImageView_close"));
		// Closing the ad also clears the app-wide visible flag, so later refreshUI calls keep the
		// ad hidden.
		adClose.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				//关闭广告
				EventTracker.onEvent("ad_click_closead", null);
				adLayout.setVisibility(View.GONE);
				AppContextProvider.getInstance().setAdVisible(false);
			}
		});
	}
	
	
	//刷新界面ui-------------
	public void refreshUI() {

		// refreshUI expects SDKMain to hold a current fee; its Price becomes finalPrice further
		// down.
		Feeinfo_Schema curFeeInfo = SDKMain.getInstance().getCurFeeInfo();
		waresName.setText(Cashier.instance().getWaresName());

		List<Feeinfo_Schema> feeInfoSchema = Cashier.instance().getmFeeinfoSchema();
		// The first fee entry's tip labels the fee type; with an empty list the previous text
		// stays.
		if (Cashier.instance().getmFeeinfoSchema().size() > 0) {
			feeType.setText(feeInfoSchema.get(0).FeeTip);
		}
		finalPrice = curFeeInfo.Price;
		
		// Converts hundredths to two-decimal text: finalPrice 1999 gives 19.99. setScale(2) needs
		// no rounding mode because dividing an integer by 100 never yields more than two decimals.
		price.setText(new BigDecimal(finalPrice).divide(new BigDecimal(100)).setScale(2).toString());
		
		telephone.setText(PayConfigHelper.getInstance().getServiceTel());

		// The more-fees arrow appears only when there is more than one fee entry.
		if (Cashier.instance().getmFeeinfoSchema().size() > 1) {
			moreFeeInfo.setVisibility(View.VISIBLE);
		} else {
			moreFeeInfo.setVisibility(View.GONE);
		}
		
		
		
		String notice_content = "";
		// The notice bar shows the joined titles of all activities; with none it is hidden.
		if (Cashier.instance().getActivityList().size() > 0){
			noticeLayout.setVisibility(View.VISIBLE);
			notice_content = PayHubActivity.buildNoticeText();
			
			notice.setText(notice_content);
		}else{
			noticeLayout.setVisibility(View.GONE);//公告移除
		}

		// 支付类型逻辑
		refreshPayTypes();

		//--------------------------广告--------------------------//
		adUri = ADCache.getInstance().getADUri();
		// The ad loads only when the app-wide flag is still set and ADCache has an image URI;
		// setImage receives adLayout along with the URI.
		if (AppContextProvider.getInstance().isAdVisible() && adUri != null) {
			adImage.setImage(adUri, adLayout);
		} else {
			adLayout.setVisibility(View.GONE);
		}

		long total_balance = Cashier.instance().getBalance();
	    String plus_balance = "";
	    String main_balance = new BigDecimal(total_balance).divide(new BigDecimal(100)).setScale(2).toString();
	    // Bonus balance is appended only when positive: 250 becomes （含2.50赠币）, shown in grey after
	    // the main balance.
	    if(Cashier.instance().getPlusBalance() > 0){
			plus_balance = new BigDecimal(Cashier.instance().getPlusBalance()).divide(new BigDecimal(100)).setScale(2).toString();
			plus_balance = "（含" + plus_balance  + "赠币）";
	    }
	    Spanned sp = Html.fromHtml(main_balance + "<font color='#a4a4a4'>  乐享币" + plus_balance + "</font>");
		balance.setText(sp);
		
		// Everything in the following null check depends on a virtual-currency pay type existing;
		// without one, the recommend, discount, arrow and checkbox views keep their previous
		// state.
		Paytype_Schema paytypeSchema = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
	    
		Map<Integer, String> treatmap = ViewInfoCache.getInstance().getOffDesc();
		String treatMsg;//优惠语文案
		if(paytypeSchema != null){
			// Promo text comes from ViewInfoCache keyed by pay type; a missing or empty entry
			// hides the label.
			if(treatmap.containsKey(paytypeSchema.PayType)) 
		    {
				treatMsg = treatmap.get(paytypeSchema.PayType);
				if(!TextUtils.isEmpty(treatMsg)){
					recommend.setVisibility(View.VISIBLE);
					recommend.setText(treatMsg);
				}else{
					recommend.setVisibility(View.GONE);
				}
			}else{
				recommend.setVisibility(View.GONE);
			}
			
			//折扣为0或者不小于100则不显示
			if(paytypeSchema.Discount > 0 && paytypeSchema.Discount < 100){
				// Saving is (100 - Discount) percent of the price in integer hundredths: Discount
				// 80 and finalPrice 1000 give 200, shown as 立减2.00元. Small prices can truncate to
				// 0, which hides the label.
				int tmp = (100-paytypeSchema.Discount) * finalPrice/100;
				if(tmp > 0)
				{
					//优惠金额
					String discountInfo = new BigDecimal(tmp).divide(new BigDecimal(100)).setScale(2).toString();
					discount.setText("立减" + discountInfo + "元");
					discount.setVisibility(View.VISIBLE);
				}else{
					discount.setVisibility(View.GONE);
				}
			}else{
				discount.setVisibility(View.GONE);
			}
			
			
			double finalPay = Cashier.instance()
					.getFinalPay(paytypeSchema);
			Logger.debug("---total_balance:" + total_balance);
			Logger.debug("---finalPay:" + finalPay);
		    // Balance minus final pay as an int: balance 500 and final pay 800 give -300, and its
		    // absolute value 300 is passed to getmChargetypeSchema to fetch charge tiers.
		    int sub = new BigDecimal(total_balance).subtract(new BigDecimal(finalPay)).intValue();//减完差
		    // 联动相关处理 start
			List typeList = Cashier.instance().getmChargetypeSchema(Math.abs(sub));//充值档位列表
			// The checkbox replaces the arrow only when some balance exists but falls short of the
			// final pay and charge tiers exist for the gap; the row is then made unclickable so
			// the checkbox is the only control. Otherwise the row click in onClick handles
			// payment.
			if (total_balance < finalPay
					&& total_balance > 0 && typeList != null
					&& typeList.size() > 0) {
				rightArrow.setVisibility(View.GONE);
				virtualPayCheck.setVisibility(View.VISIBLE);
			    virtualPayLayout.setClickable(false);
			    virtualPayLayout.setFocusable(false);
			} else {
				rightArrow.setVisibility(View.VISIBLE);
				virtualPayCheck.setVisibility(View.GONE);
			    virtualPayLayout.setClickable(true);
			    virtualPayLayout.setFocusable(true);
			}
		}
		
		// Must follow refreshPayTypes, which creates the payTypeList this call uses.
		refreshVirtualPay();
		onShowDescribe();
	}
	
	/**
	 * Builds the list from SDKMain's filtered types, keeping the first five unless
	 * morePayTypeShown; the expand row and its divider are visible only when collapsed with more
	 * than five types. A fresh PayTypeListView replaces whatever payList held.
	 */
	private void refreshPayTypes() {
		paytypes.clear();
		List<Paytype_Schema> list = SDKMain.getInstance().getmFilterPayType();
		//虚拟币开关
		if(!AppContextProvider.getInstance().isVirtualCurrencyEnabled()){
			//隐藏虚拟币和描述文案
			virtualPayLayout.setVisibility(View.GONE);
			virtualPayDividerLine.setVisibility(View.GONE);
			describe.setVisibility(View.GONE);
			virtualPayDivider.setVisibility(View.VISIBLE);
		}
		if (morePayTypeShown) {
			morePayType.setVisibility(View.GONE);
			dividerEnd.setVisibility(View.GONE);
			for (Paytype_Schema pst : list) {
				paytypes.add(pst);
			}
		} else {
			if (list.size() <= 5) {
				morePayType.setVisibility(View.GONE);
				dividerEnd.setVisibility(View.GONE);
			} else {
				morePayType.setVisibility(View.VISIBLE);
				dividerEnd.setVisibility(View.VISIBLE);
			}
			
			// Example: seven types give rows 0 to 4 plus the expand row; tapping it sets
			// morePayTypeShown and rebuilds with all seven.
			for (int i = 0; i < list.size(); i++) {
				if (i < 5) {
					paytypes.add(list.get(i));
				}
			}
		}
		// finalPrice is passed in, so it must already hold the current fee's price.
		payTypeList = new PayTypeListView(this, paytypes, finalPrice);
		payList.removeAllViews();
		payList.addView(payTypeList.initLayout());
	}

	//显示功能描述
	public void onShowDescribe(){
		// The description shows only when text exists and virtual currency is enabled; otherwise
		// it is hidden and the divider shown instead. Nothing here sets describe back to VISIBLE,
		// so once hidden it stays hidden.
		String vcDesc = SDKMain.getInstance().getVCDesc();
		 if(!TextUtils.isEmpty(vcDesc) && AppContextProvider.getInstance().isVirtualCurrencyEnabled()){//不为空显示文案，隐藏虚线
			describe.setText(vcDesc);
			virtualPayDivider.setVisibility(View.GONE);
		 }else{//为空则不显示文案，取而代之显示虚线
			describe.setVisibility(View.GONE);
			virtualPayDivider.setVisibility(View.VISIBLE);
		 }
	}
	
	// 拼接活动公告标题
	private static String buildNoticeText() {
		// Each title is prefixed with four spaces, so titles A and B give "    A    B".
		StringBuilder noticeText = new StringBuilder();
		List<Activity_Schema> activitylist = new ArrayList<Activity_Schema>();
		activitylist.addAll(Cashier.instance().getActivityList());
		for (Activity_Schema activitySchema : activitylist)
			noticeText.append("    " + activitySchema.Title);
		return noticeText.toString();
	}

	@Override
	public void onClick(View view) {
		// Ids are resolved by name through ResourceHelper on every click, and only the first
		// matching branch runs.
		if (view.getId() == ResourceHelper.getId(this, "rl_left_activity")) {
			confirmAbandon();
			
		}else if(view.getId() == ResourceHelper.getId(this, "ll_right_activity_btn")){
			// Only user status Q logs an event; R and T do nothing.
			if(SDKMain.getInstance().getUserStatus().equals("Q")){
				EventTracker.onEvent("cashier_click_login", null);
			}else if(SDKMain.getInstance().getUserStatus().equals("R")){
				
			}else if(SDKMain.getInstance().getUserStatus().equals("T")){
				
			}
			
		} else if (view.getId() == ResourceHelper.getId(this, "iv_notice_del_aipay")) {
			noticeLayout.setVisibility(View.GONE);
		} else if (view.getId() == ResourceHelper.getId(this, "tv_notice_aipay")) {
			openNoticeUrl();
		} else if (view.getId() == ResourceHelper.getId(this, "tv_pay_hub_service_center")) {
			EventTracker.onEvent("cashier_click_ipayhelp", null);
			Intent intent = new Intent(PayHubActivity.this,
					ServiceCenterActivity.class);
			startActivity(intent);
		} else if (view.getId() == ResourceHelper.getId(this, "ll_more_paytype")) {
			// Expanding is one-way; the rebuilt list then contains every filtered type.
			morePayTypeShown = true;
			refreshPayTypes();
		} else if (view.getId() == ResourceHelper.getId(this, "btn_charge")) {
			EventTracker.onEvent("cashier_click_recharge", null);
			Intent intent = new Intent();
			intent.setClass(PayHubActivity.this,
	        		ChoiceAmountActivity.class);
			startActivity(intent);
			// A top-up started from this button is standalone, so the combined-pay flag is
			// cleared.
			SDKMain.getInstance().setIsCombPay(false);
		} else if (view.getId() == ResourceHelper.getId(this, "ll_virual_pay")) {
		    EventTracker.onEvent("cashier_click_ipay", null);
		    Paytype_Schema paytypeSchema = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
			
			// True when the final pay exceeds the balance, meaning the balance is short, which
			// leads to the recharge dialog.
			boolean isVSufficient = Cashier.instance().getFinalPay(paytypeSchema) > Cashier
					.instance().getBalance();
			if (isVSufficient && paytypeSchema.PayType == Paytype_Schema.PAY_ACCOUNT_ViRTUAL) {
				//余额不足时提示去充值
				 new CommonDialog.Builder(this)
				 .setCancelable(true)
				 .setTitle("提示")
				 .setMessage("乐享币余额不足,无法完成支付!")
			     .setNegativeButton("其他支付方式",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									dialog.cancel();
								}
							}).setPositiveButton("去充值",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											dialog.cancel();
											Intent intent = new Intent();
											intent.setClass(PayHubActivity.this,
									        		ChoiceAmountActivity.class);
											startActivity(intent);
											SDKMain.getInstance().setIsCombPay(false);
										}
									}).show();
			} else {
				// With enough balance, payment goes to PayTypeListView's mini pay hub for the
				// virtual type.
				payTypeList.startMiniPayHub(paytypeSchema);
			}
			
		} else if (view.getId() == ResourceHelper.getId(this, "remoteImageView")){
			
			EventTracker.onEvent("ad_click_picture", null);
			
			String adUrl = ADCache.getInstance().getUrl();
			Logger.debug("点击广告url:"+adUrl);
			// The page opens only for a known URL; the ad is then hidden here and, through the
			// app-wide flag, on later refreshes.
			if(adUrl != null){
				openWebUrl(adUrl);
				AppContextProvider.getInstance().setAdVisible(false);
				//隐藏广告区域
				adLayout.setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	protected final void showErrorMessage(String errMsg) {
		// 不显示错误信息

	}

	@Override
	protected final void refreshPayState() {
		// Runs on every resume and after continueCombPay; an abnormal memory report finishes the
		// screen instead of reading the shared state.
		if(MemoryChecker.isMemoryAbnormal(this)){
			//运行时上报内存异常时不再更新收银台UI，直接finish掉
			Logger.debug(TAG2+"=======内存异常==========");
			finish();
			return;
		}
		refreshUI();
	}

	@Override
	protected final void showNotice(String noticeInfo) {
		// 收银台页面不显示
	}

	@Override
	public void onBackPressed() {
		// 广告显示时不响应返回键
		 if(adLayout.isShown()) {
		 }else{
			 // Otherwise back behaves like the top-left button and asks before abandoning.
			 confirmAbandon();
		 }
	}

	/**
	 * Confirming reports result code 2 with an empty string and a cancel message to SDKMain, then
	 * finishFullPyaHub closes the flow; the negative button only dismisses.
	 */
	private void confirmAbandon() {
		new CommonDialog.Builder(this)
				.setCancelable(true)
				.setTitle("提  示")
				.setMessage("确认放弃购买商品？")
				.setMessageCenter(true)
				.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				})
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dialog.cancel();
								EventTracker.onEvent("cashier_cancel", null);
								SDKMain.getInstance().onPayResult(2, "", "取消支付");
								finishFullPyaHub();
							}
						}).show();
	}
	
	private void openNoticeUrl() {
		// Only the first activity's Url is opened, even when the notice shows several titles.
		if (Cashier.instance().getActivityList().size() <= 0) {
			return;
		}
		Activity_Schema activity = Cashier.instance().getActivityList().get(0);
		if(TextUtils.isEmpty(activity.Url)){
			return;//空地址，不打开
		}
		if (activity == null || "".equals(activity.Url)) {
			return;
		}
		String url = activity.Url;
		
		if (url.startsWith("http://") || url.startsWith("https://"))
		{
			Intent intent = new Intent();        
	        intent.setAction("android.intent.action.VIEW");  
	        Uri contentUrl = Uri.parse(url);  
	        intent.setData(contentUrl);  
	        startActivity(intent);
		}
		else
		{
			Intent intent = new Intent();        
	        intent.setAction("android.intent.action.VIEW");  
	        Uri contentUrl = Uri.parse("http://" + url);  
	        intent.setData(contentUrl);  
	        startActivity(intent);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen is rebuilt from the shared state each time it returns to the foreground.
		refreshPayState();
	}

	@Override
	protected final void continueCombPay() {
		checkEnabled = false;
		refreshPayState();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && checkEnabled) {
			EventTracker.onEvent("cashier_check_ipay", null);
		} else {
			EventTracker.onEvent("cashier_check_ipay_cancel", null);
		}
		// Stored before refreshVirtualPay reads it.
		this.virtualPayChecked = isChecked;
		refreshVirtualPay();
		checkEnabled = true;
	}
	
	private void refreshVirtualPay() {
		long total_balance = Cashier.instance().getBalance();
		long finalPay = 0;
		Paytype_Schema paytype = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
		if(paytype != null){
			 finalPay = Cashier.instance().getFinalPay(paytype) ;
		 }
		// Without a virtual pay type, finalPay stays 0 and sub equals the balance.
		int sub = new BigDecimal(total_balance).subtract(new BigDecimal(finalPay)).intValue();
		 
		if (virtualPayChecked) {
			if (sub < 0) {
				//虚拟币不足，需组合支付差额
				StringBuffer stringBuffer = new StringBuffer();
				// Example: balance 500 and final pay 800 give sub -300, shown as 仍需要支付3.00元 after
				// a red asterisk, and charge tiers for 300 replace the list as the CHARGE kind.
				String sRemainPrice =  new BigDecimal(sub).abs().divide(new BigDecimal(100)).setScale(2).toString();
				stringBuffer.append("乐享币余额不足，仍需要支付");
				stringBuffer.append(sRemainPrice).append("元");
				
				Spanned remainPriceSp = Html.fromHtml("<font color='#e94100'>" + " * " + "</font>" + stringBuffer.toString());
				
				chargeTipsLayout.setVisibility(View.VISIBLE);
				chargeTips.setText(remainPriceSp);
				
				//标记为组合支付
				SDKMain.getInstance().setIsCombPay(true);
				//获取充值金额列表
				payTypeList.setListBeans(Cashier.instance().getmChargetypeSchema(Math.abs(sub)),Cashier.CHARGE);
			} else {
				// 余额充足，直接支付
				Paytype_Schema paytvSchema = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
				// With enough balance, checking the box goes straight to payment instead of
				// changing the list.
				payTypeList.startMiniPayHub(paytvSchema);
			}
		} else {
			// 虚拟支付取消的时候的逻辑
			payTypeList.setListBeans(Cashier.instance().getmFilterPaytypeSchema());
			SDKMain.getInstance().setIsCombPay(false);
			chargeTipsLayout.setVisibility(View.GONE);
		}
		// initLayout runs after every branch, including the one that already started payment.
		payTypeList.initLayout();
	}
}
