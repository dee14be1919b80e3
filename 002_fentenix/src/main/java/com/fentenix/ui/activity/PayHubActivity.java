/*
 * Main cashier screen: it shows the ware name, price, order id, notice and a pay type list built
 * from the CashierPricing singleton, with title, login, help and exit actions. onCreate only
 * inflates a landscape or portrait layout and binds views. The content is filled by refreshInfo,
 * reached through refreshUi on every onResume, on handler redraw codes and on two person-center
 * result codes. refreshPayTypes shows the first three pay types until "more" is tapped, after
 * which the expanded flag keeps the full list on later refreshes. Leaving after confirmation
 * reports code 2 to SDKMain.
 */
package com.fentenix.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentenix.account.auth.login.AuthNavigator;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏支付，收银台主界面，包含游戏基本信息及支付方式、商品信息、支付方式列表以及查看全部充值方式按钮
 * 
 */
public class PayHubActivity extends PayBaseActivity implements
		View.OnClickListener {

	private static final String hubTag = PayHubActivity.class.getSimpleName();

	LayoutInflater inflater;

	// titleView
	private ImageView titleLeftIcon;
	private TextView titleMiddleView;
	private TextView titleRightView;

	// 基本信息view
	TextView wareNameView;
	TextView priceView;
	TextView feeTypeView;
	TextView noticeView;
	TextView orderIdView;
	TextView submitBtn;
	TextView submitHoverBtn;
	LinearLayout noticeLayout;

	LinearLayout qqServiceLayout;
	LinearLayout qqServiceBottomLayout;

	// 支付方式List
	LinearLayout payListLayout;
	LinearLayout morePayTypeLayout;
	ScrollView payListScroll;

	TextView qqView;
	TextView serviceCenterView;
	TextView qqBottomView;
	TextView serviceCenterBottomView;

	PayTypeListView payTypeListView;
	/**
	 * Handed to PayTypeListView. It is cleared and refilled in place on every refresh.
	 */
	List<PayTypesSchema> payTypes = new ArrayList<PayTypesSchema>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = this.getLayoutInflater();
		/**
		 * 根据横竖屏加载不同的布局文件
		 */
		View payhub_layout;
		// Only LANDSCAPE and SENSOR_LANDSCAPE requests load the _h layout. Any other requested
		// orientation, including unspecified, loads _v.
		if(this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || 
				this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
			payhub_layout = inflater.inflate(
					ResourceHelper.getLayoutId(this, "ipay_ui_pay_hub_layout_h"), null);
		}
		else{
			payhub_layout = inflater.inflate(
					ResourceHelper.getLayoutId(this, "ipay_ui_pay_hub_layout_v"), null);
		}
		setContentView(payhub_layout);
		bindViews(payhub_layout);
	}

	private void bindViews(View payhub_layout) {

		// With a null root, no field is bound and later refreshInfo calls would hit null views.
		if (payhub_layout == null)
			return;
        // Title views are looked up through the activity, and all other views through the inflated
        // root.
        titleLeftIcon = (ImageView) this
                .findViewById(ResourceHelper.getId(PayHubActivity.this,
                        "activity_title_bar_left"));
        titleMiddleView = (TextView) this.findViewById(ResourceHelper.getId(
                PayHubActivity.this, "activity_title_bar_middle"));
        titleRightView = (TextView) this.findViewById(ResourceHelper.getId(
                PayHubActivity.this, "activity_title_bar_right"));

        titleLeftIcon.setOnClickListener(PayHubActivity.this);
        titleRightView.setOnClickListener(PayHubActivity.this);
        this.setTitleLongClick(titleMiddleView);

        wareNameView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_wares_name_aipay"));
        priceView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_price_aipay"));
        feeTypeView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_feetype_aipay"));

        noticeLayout = (LinearLayout) payhub_layout.findViewById(ResourceHelper
                .getId(this, "ll_notice_aipay"));
        noticeView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_notice_aipay"));

        orderIdView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_wares_order_id_aipay"));

        submitBtn = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_bottom_submit_btn"));
        // Initial state: the plain submit button is shown and the hover variant is hidden.
        // refreshPayTypes picks whichever is visible.
        submitBtn.setVisibility(View.VISIBLE);
        submitHoverBtn = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_bottom_submit_btn_hover"));
        submitHoverBtn.setVisibility(View.GONE);

        payListScroll = (ScrollView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "sl_pay_list"));
        payListLayout = (LinearLayout) payhub_layout.findViewById(ResourceHelper.getId(this,
                "ll_pay_list"));

        morePayTypeLayout = (LinearLayout) payhub_layout.findViewById(ResourceHelper.getId(this,
                "ll_more_paytype"));
        morePayTypeLayout.setOnClickListener(PayHubActivity.this);

        qqView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_pay_hub_qq"));
        serviceCenterView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_pay_hub_service_center"));
        serviceCenterView.setOnClickListener(PayHubActivity.this);

        qqServiceLayout = (LinearLayout) payhub_layout.findViewById(ResourceHelper.getId(this,
                "ll_qq_center_service"));
        qqServiceLayout.setVisibility(View.GONE);

        qqServiceBottomLayout = (LinearLayout) payhub_layout.findViewById(ResourceHelper
                .getId(this, "ll_qq_center_service_bottom"));
        // INVISIBLE keeps the bottom block's space in the layout while hiding it, unlike the GONE
        // used just above.
        qqServiceBottomLayout.setVisibility(View.INVISIBLE);
        qqBottomView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(this,
                "tv_pay_hub_qq_bottom"));
        serviceCenterBottomView = (TextView) payhub_layout.findViewById(ResourceHelper.getId(
                this, "tv_pay_hub_service_center_bottom"));
        serviceCenterBottomView.setOnClickListener(PayHubActivity.this);
	}

	private void refreshInfo() {
		wareNameView.setText(CashierPricing.getInstance().getGName());
		BigDecimal bd = new BigDecimal(CashierPricing.getInstance().getPrice());
		// A price of 1234 gives 12.34, and 500 gives 5 then 5.00 after setScale(2), so the text
		// always has two decimals.
		String price = bd.divide(new BigDecimal(100)).setScale(2).toString();
		priceView.setText(price);
		qqView.setText(CashierPricing.getInstance().getQQ());
		qqBottomView.setText(CashierPricing.getInstance().getQQ());
		orderIdView.setText(CashierPricing.getInstance().getID());
		titleMiddleView.setText("爱贝收银台");
		// A non-empty LName means a logged-in account. The right title button then opens the
		// person center instead of starting login.
		if (!TextUtils.isEmpty(CashierPricing.getInstance().getLName())) {
			titleRightView.setText("个人中心");
		} else {
			titleRightView.setText("登录");
		}

		// 处理公告
		if (!TextUtils.isEmpty(CashierPricing.getInstance().getNotifyTitle())) {
			noticeLayout.setVisibility(View.VISIBLE);
			noticeView.setText(CashierPricing.getInstance().getNotifyTitle());
		} else {
			noticeLayout.setVisibility(View.GONE);
		}

		refreshPayTypes();

	}

	/**
	 * With five pay types and expanded false, the list shows the first three and the more link and
	 * bottom service block appear. After "more" sets expanded, all five show and the link is
	 * hidden. With three or fewer, the link is hidden and every type shows.
	 */
	private void refreshPayTypes() {
		payTypes.clear();
		List<PayTypesSchema> list = CashierPricing.getInstance()
				.getPayTypesSchemaList();
		if (expanded) {
			morePayTypeLayout.setVisibility(View.GONE);
			for (PayTypesSchema schema : list) {
				payTypes.add(schema);
			}
		} else {
			if (list.size() <= 3) {
				morePayTypeLayout.setVisibility(View.GONE);
				submitBtn.setVisibility(View.VISIBLE);
				submitHoverBtn.setVisibility(View.GONE);
			} else {
				morePayTypeLayout.setVisibility(View.VISIBLE);
				// This bottom block is only made visible here. Hiding it again is left to the
				// "more" click.
				qqServiceBottomLayout.setVisibility(View.VISIBLE);
				submitBtn.setVisibility(View.VISIBLE);
				submitHoverBtn.setVisibility(View.GONE);

			}
			for (int i = 0; i < list.size(); i++) {
				// 默认只显示三个
				if (i < 3) {
					payTypes.add(list.get(i));
				}

			}
		}

		// After "more" is tapped, submitBtn is INVISIBLE and submitHoverBtn VISIBLE, so the hover
		// button is passed. tv stays null only if neither is visible.
		TextView tv = null;
		if (View.VISIBLE == submitBtn.getVisibility()) {
			tv = submitBtn;
		} else if (View.VISIBLE == submitHoverBtn.getVisibility()) {
			tv = submitHoverBtn;
		}
		// A new list view replaces the old one on each refresh, built with the position kept by
		// PayBaseActivity.
		payTypeListView = new PayTypeListView(PayHubActivity.this, payTypes, tv);
		payListLayout.removeAllViews();
		payListLayout.addView(payTypeListView.initLayout(position));

	}

	public void onClick(View v) {
		int id = v.getId();
		// View ids are resolved by name on each click, since this code looks them up by resource
		// name rather than by constants.
		if(id == ResourceHelper.getId(this,"activity_title_bar_left")){
			confirmExit();
		}else if(id == ResourceHelper.getId(this,"activity_title_bar_right")){
			if (!TextUtils.isEmpty(CashierPricing.getInstance().getLName())) {
				openPersonCenter();
				EventTracker.onEvent("cashier_click_usercenter");
			} else {
				// On success, account posts 90100, which redraws through refreshUi and switches
				// this button to the person center label.
				account(PayHubActivity.this);
				EventTracker.onEvent("cashier_click_login");
			}
		}else if(id == ResourceHelper.getId(this,"tv_pay_hub_service_center")){
			openServiceCenter();
		}else if(id == ResourceHelper.getId(this,"tv_pay_hub_service_center_bottom")){
			openServiceCenter();
		}else if(id == ResourceHelper.getId(this,"ll_more_paytype")){
			// The buttons are swapped before showMorePayTypes so the rebuilt list is given the
			// hover button.
			submitHoverBtn.setVisibility(View.VISIBLE);
			submitBtn.setVisibility(View.INVISIBLE);
			qqServiceBottomLayout.setVisibility(View.GONE);
			
			qqServiceLayout.setVisibility(View.VISIBLE);
			showMorePayTypes();
			EventTracker.onEvent("cashier_morepayment");
		}

	}

	private void openPersonCenter() {
		Intent intent = new Intent();
		intent.setClass(this, PersonCenterActivity.class);
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This does not call super, so the base class's logging and unconditional redraw are
		// skipped. Only result codes 20170301 and 20170307 refresh the screen.
		switch(resultCode){
		
		case 20170301:
		case 20170307:
			refreshInfo();
			break;
		default:
			break;
		
		}
	}

	/**
	 * Never reset, so once expanded, every later refresh keeps showing the full list.
	 */
	boolean expanded = false;

	private void showMorePayTypes() {
		expanded = true;
		refreshPayTypes();
	}

	@Override
	protected void refreshUi() {
		refreshInfo();

	}

	private void setTitleLongClick(View title){
		title.setOnLongClickListener(new View.OnLongClickListener() {
			// Held per listener, so only long presses on this title count.
			private long clickTime = 0;
			@Override
			public boolean onLongClick(View view) {
				long tempClickTime = System.currentTimeMillis();
				// Long presses at t and t+1500 ms finish the activity without the exit dialog. A
				// second press at t+2500 only restarts the window.
				if(tempClickTime-clickTime<2000){
					((Activity)view.getContext()).finish();
				}else{
					clickTime = tempClickTime;
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		confirmExit();
	}
	
	private void confirmExit(){
		new CommonDialog.Builder(this)
		.setMessageCenter(true)
		.setMessage("确认放弃购买商品？")
        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				EventTracker.onEvent("cashier_cancel");
				// The cancel result is reported before the hub is released and finishFullPyaHub
				// runs.
				SDKMain.getInstance().onPayResult(2,"","取消支付");
                SdkMainPayHub.getInstance().onDestroy();
				finishFullPyaHub();
                dialog.dismiss();
                dialog.cancel();
            }
        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start too, so the screen is filled here rather than in onCreate, and it is
		// rebuilt on every return.
		refreshUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AuthNavigator.release();
		ToastUtils.cancel();
	}
}
