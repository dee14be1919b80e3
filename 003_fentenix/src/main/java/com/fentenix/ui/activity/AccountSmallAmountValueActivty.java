/*
 * Lets the user turn small-amount password-free payment on or off, pick its limit, and save the
 * choice through SDKMain. onCreate loads the limit options and the current limit from
 * PayConfigHelper, selects the matching option and sets the switch image. The switch flips
 * amountEnabled and rebuilds the option list. Submit sends the chosen amount, or 0 when the switch
 * is off. SetPwdCallback then stores that amount locally on success or shows an error dialog.
 * noPwdAmount and selectedIndex are shared across these steps.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.TitleBarManage;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSmallAmountValueActivty extends BaseActivity implements
		View.OnClickListener {
	private final String tag = AccountSmallAmountValueActivty.class.getSimpleName();
	private TitleBarManage titleBar;
	private RelativeLayout backLayout; // 左侧layout，取消按钮
	private ImageView amountSwitch; // 小额免密设置按钮
	/**
	 * Set in onCreate from the stored limit and flipped by the switch; when false, submit sends 0
	 * instead of the selected amount.
	 */
	private boolean amountEnabled = true; // 开关是否打开 如果免密功能已开 打开 反之关闭；
	private Button submitButton;
	/**
	 * Uses the same units as the amountList entries, which labels divide by 100 to show 元. It
	 * holds the stored limit after onCreate and the submitted amount after a tap on submit, which
	 * the success callback writes back.
	 */
	private int noPwdAmount = 0;
	private ArrayList<Integer> amountList;
	private ArrayList<String> amountLabels;

	public final int RetCode_351 = 6411;
	public final int RetCode_352 = 6400;
	public final int RetCode_2020 = 2020;
	public final int RetCode_2010 = 2010;
	public final int RetCode_other = 99999;
	public final int RetCode_0 = 0;
	LinearLayout listContainer;
	TextView tipText;
	private IPayLoadingDialog loadingDialog3;
	/**
	 * Index shared by amountList and amountLabels; it stays 0 when the stored limit matches no
	 * option.
	 */
	private int selectedIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayout(AccountSmallAmountValueActivty.this, "ipay_ui_small_value_layout"));

		View titleBarView = findViewById(ResourceHelper.getId(
				this, "fentenix_ui_title_bar"));
		titleBar = new TitleBarManage(this, titleBarView);
		titleBar.setMasterTitle("设置小额免密");
		titleBar.setSubTitle("蓝海收银台");
		titleBar.setRightImageView(-1, View.GONE);

		backLayout = (RelativeLayout) titleBarView
				.findViewById(ResourceHelper.getId(
						AccountSmallAmountValueActivty.this,
						"title_bar_layout_back"));
		backLayout.setOnClickListener(AccountSmallAmountValueActivty.this);

		submitButton = (Button) findViewById(ResourceHelper.getId(this, "btn_submit"));
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new loading dialog is created on each tap; the callback dismisses it and
				// clears the field.
				loadingDialog3 = new IPayLoadingDialog(AccountSmallAmountValueActivty.this);
				loadingDialog3.setMessage("正在保存设置结果...");
				loadingDialog3.show();

				String oldPwd = getIntent().getStringExtra("OLD_PAY_PWD");
				if (amountEnabled) { // 打开
					// Reads the current option, e.g. index 1 of the default list gives 10000.
					noPwdAmount = amountList.get(selectedIndex);
				} else {
					noPwdAmount = 0;
				}
				// 更新用户信息
				SDKMain.getInstance().setNoPwdLimit(noPwdAmount, oldPwd, new SetPwdCallback());

			}
		});

		listContainer = (LinearLayout) findViewById(ResourceHelper.getId(this, "ll_listview"));

		amountSwitch = (ImageView) findViewById(ResourceHelper.getId(this,
				"btn_account_amount_set"));
		amountSwitch.setOnClickListener(AccountSmallAmountValueActivty.this);
		tipText = (TextView) findViewById(ResourceHelper.getId(this,
				"tv_amount_tips"));

		// Options come from the pay config; when that list is absent or empty, four defaults are
		// used, shown as 50元, 100元, 200元 and 500元.
		amountList = (ArrayList<Integer>) PayConfigHelper.getInstance()
				.getNoPwdList();
		if (amountList == null || amountList.size() <= 0) {
			// A non-null empty list is filled in place rather than replaced.
			if (amountList == null) {
				amountList = new ArrayList<Integer>();
			}
			amountList.add(5000);
			amountList.add(10000);
			amountList.add(20000);
			amountList.add(50000);
		}
		String noPwdStr = PayConfigHelper.getInstance().get("no_pwd");
		// A missing or empty value means 0 (off); a non-numeric value makes parseInt throw
		// NumberFormatException.
		noPwdAmount = TextUtils.isEmpty(noPwdStr) ? 0 : Integer
				.parseInt(noPwdStr);
		amountLabels = new ArrayList<String>();
		for (int i = 0; i < amountList.size(); i++) {
			// Integer division drops the remainder, so 5000 gives "50元" and 5050 would also give
			// "50元".
			amountLabels.add(amountList.get(i) / 100 + "元");
			// When several options equal the stored limit, the last one wins. With no match
			// selectedIndex stays 0, so a stored 30000 against the default list preselects and
			// names the 50元 option.
			if (noPwdAmount == amountList.get(i)) {
				selectedIndex = i;
			}
		}
		String str = "使用乐享快付和蓝海币日累计消费金额小于" + amountLabels.get(selectedIndex) + "，无需输入支付密码";
		tipText.setText(str);
		// Any limit at or below 0 counts as disabled.
		if (noPwdAmount <= 0) {
			amountEnabled = false;
		} else {
			amountEnabled = true;
		}
		// The option list is only built here when enabled; otherwise the switch builds it later.
		if (amountEnabled) {
			listContainer.setVisibility(View.VISIBLE);
			amountSwitch.setImageResource(ResourceHelper.getDrawable(
					AccountSmallAmountValueActivty.this,
					"ipay_ui_radio_group_on"));
			showAmountList();
		} else {
			listContainer.setVisibility(View.GONE);
			amountSwitch.setImageResource(ResourceHelper.getDrawable(
					AccountSmallAmountValueActivty.this,
					"ipay_ui_radio_group_off"));
		}

	}

	/**
	 * 更新账户信息回调函数
	 * 
	 */
	final class SetPwdCallback implements ResponseCallback {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExeute(JSONObject json) {
			// Only a dialog still showing is dismissed, and the reference is dropped so the next
			// submit creates a fresh one.
			if (loadingDialog3 != null && loadingDialog3.isShowing()) {
				loadingDialog3.dismiss();
				loadingDialog3.cancel();
				loadingDialog3 = null;
			}
			Logger.d("----修改小额免密Json：" + json.toString());
			SetAccountInfoResp resp = SetAccountInfoResp.decodeJson(
					SetAccountInfoResp.class, json);

			// Success needs a decoded response with RetCode 0; a null response goes to the error
			// branch with code -1.
			if (resp != null && resp.getmHeader().RetCode == 0) {
				showToastAtCenter("保存成功");
				// 更新本地小额免密
				PayConfigHelper.getInstance().put("no_pwd", noPwdAmount + "");
				finish();
				//如果有返回用户订单金额，则替换
				if (resp.order != null) {
					Cashier.instance().notifyFeeInfo(resp.order);
					Cashier.instance().notifyPayTypeInfo(resp.order);
				}
			} else {
				int retCode = (resp != null) ? resp.getmHeader().RetCode : -1;
				// Uses the server ErrMsg when present, else the network-unconnected resource
				// string.
				final String errorMsg = (resp != null && !TextUtils.isEmpty(resp.getmHeader().ErrMsg)) ? resp.getmHeader().ErrMsg : 
					ResourceHelper.getString(AccountSmallAmountValueActivty.this, "ipay_network_unconnent");
				Logger.e(errorMsg);
				CommonDialog.Builder errorBuilder = new CommonDialog.Builder(AccountSmallAmountValueActivty.this);
				errorBuilder.setTitle("提示");
				final int code = retCode;
				LayoutInflater inflater = LayoutInflater.from(AccountSmallAmountValueActivty.this);
				View view = inflater.inflate(ResourceHelper.getLayout(AccountSmallAmountValueActivty.this, 
						"ipay_ui_common_tip_layout"), null);
				TextView tip = (TextView) view.findViewById(ResourceHelper.getId(
						AccountSmallAmountValueActivty.this, "tv_tip"));
				ImageView errorImage = (ImageView) view.findViewById(ResourceHelper.getId(
						AccountSmallAmountValueActivty.this, "image_tip"));
				errorImage.setVisibility(View.GONE);
				tip.setText(errorMsg);
				errorBuilder.setContentView(view);
				errorBuilder.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only codes 2020 and 2010 end the pay flow: result 3 and the
								// message go to SDKMain.onPayResult and finishFullPyaHub is called
								// before the dialog closes.
								if (code == RetCode_2020 || code == RetCode_2010) {
									SDKMain.getInstance().onPayResult(3, "", errorMsg);
									finishFullPyaHub();
									Map<String, String> map = new HashMap<String, String>();
									map.put("msg", ""+code);
								}
								dialog.dismiss();
							}
						});
				errorBuilder.show();
				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", ""+retCode);
			}
		}

		@Override
		public void onError(JSONObject json) {
			if (loadingDialog3 != null && loadingDialog3.isShowing()) {
				loadingDialog3.dismiss();
				loadingDialog3.cancel();
				loadingDialog3 = null;
			}
			int retCode = json.optInt(ABSHeader.Ret_Code, -1);
			String errorMsg = "";

			try {
				// RetCode is read before ErrMsg, so a missing ErrMsg does not lose the code. If
				// RetCode is missing, retCode stays -1.
				errorMsg = json.getString("ErrMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// getString throws when ErrMsg is absent, leaving errorMsg empty, so a missing and an
			// empty message both fall back to the resource text.
			if (TextUtils.isEmpty(errorMsg)) {
				errorMsg = ResourceHelper.getString(AccountSmallAmountValueActivty.this, "ipay_network_unconnent");
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("msg", ""+retCode);
			// Code and message are passed to ErrorWrapper bound to this activity.
			ErrorWrapper.init(AccountSmallAmountValueActivty.this).onWrapper(retCode, errorMsg);
		}

		@Override
		public void dismissPD() {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Shows a confirm dialog whose null or empty title and message get defaults; Cancel only
	 * closes it, while Confirm also finishes the activity.
	 */
	public void showCancleDialog(String title, String message, final int type) {
		if (title == null || "".equals(title)) {
			title = "提  示";
		}

		if (message == null || "".equals(message)) {
			message = "您确定要退出？";
		}

		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setMessageCenter(true);
		builder.setNegativeButton("取  消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						finish();
					}
				});

		builder.show();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by resource id, so one listener serves both the switch and the back
		// area.
		if (v.getId() == ResourceHelper.getId(AccountSmallAmountValueActivty.this,
				"btn_account_amount_set")) {// 免密功能 开关
			// Turning off only hides the list and keeps selectedIndex, so turning on again
			// re-checks the earlier option.
			if (amountEnabled) {
				amountEnabled = false;
				listContainer.setVisibility(View.GONE);
				// 设置图片
				amountSwitch.setImageResource(ResourceHelper.getDrawable(
						AccountSmallAmountValueActivty.this,
						"ipay_ui_radio_group_off"));
			} else {
				amountEnabled = true;
				listContainer.setVisibility(View.VISIBLE);
				amountSwitch.setImageResource(ResourceHelper.getDrawable(
						AccountSmallAmountValueActivty.this,
						"ipay_ui_radio_group_on"));
				showAmountList();
			}
		} else if (v.getId() == ResourceHelper.getId(AccountSmallAmountValueActivty.this,
				"title_bar_layout_back")) {
			// The title-bar back area and the hardware back key both ask before discarding
			// changes.
			showCancleDialog("提  示", "确定放弃修改免密设置?", 0);
		}
	}

	// 返回键监控
	@Override
	public void onBackPressed() {
		showCancleDialog("提  示", "确定放弃修改免密设置?", 1);
	}

	/**
	 * Builds a new single-choice list over amountLabels on each call; tapping a row updates
	 * selectedIndex and the tip text, and submit later reads selectedIndex.
	 */
	private void showAmountList() {
		MyListView ll = new MyListView(this, null);
		ll.setDividerHeight(0); // 设置没有分割线
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				ResourceHelper.getLayout(this, "ipay_layout_common_single_dialog_item"),
				ResourceHelper.getId(this, "checked_tv"), amountLabels);
		ll.setAdapter(adapter);
		ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				String str = "使用乐享快付和蓝海币日累计消费金额小于" + amountLabels.get(position)+ "，无需输入支付密码";
				tipText.setText(str);
			}
		});
		ll.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 设置为单选模式
		// Pre-checks and scrolls to the current option so a rebuilt list shows the earlier choice.
		ll.setItemChecked(selectedIndex, true); // 设置默认选中
		ll.setSelection(selectedIndex);
		// Clearing first stops repeated toggles from stacking lists; -1 and -2 are MATCH_PARENT
		// width and WRAP_CONTENT height.
		listContainer.removeAllViews();
		listContainer.addView(ll, new ViewGroup.LayoutParams(-1, -2));
	}

	/**
	 * ListView that measures to the full height of all its rows, so the container shows every
	 * option instead of the list scrolling by itself.
	 */
	public class MyListView extends ListView {

		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// AT_MOST with a very large size lets the list report its whole content height;
			// shifting by 2 keeps the size inside the bits a MeasureSpec leaves free of the mode.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
