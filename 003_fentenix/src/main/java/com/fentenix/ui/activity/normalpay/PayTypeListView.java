/*
 * Builds a vertical list of pay-type rows and turns a tap on a row into a payment or a charge.
 * Each row shows an icon, a name, and optional offer, discount and description labels taken from
 * ViewInfoCache maps read in the constructor. A tap sends a tracking event. Outside charge mode it
 * then calls startPay. In charge mode it works out a price from Cashier's balance and the
 * PAY_ACCOUNT_ViRTUAL final pay, and may ask for confirmation in a fee dialog before startCharge.
 * SDKMain.isClick acts as a shared gate that a tap clears, and the context is cast to
 * PayHubActivity on every start path.
 */
package com.fentenix.ui.activity.normalpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支付方式列表
 */
public class PayTypeListView implements AdapterView.OnItemClickListener {

	public final static int PAYTYPE_FREEBI = 0;
	/**
	 * Order amount in hundredths of the 元 shown in the discount label, e.g. 2000 prints as 20.00.
	 */
	int amount;
	// 加个参数来区分是常规支付还是充值
	// 为0时是充值
	int payMode = -1;
	Context context;
	List<Paytype_Schema> payTypes;
	private PayTypeListAdapter adapter;
	private boolean refreshing;
	private ArrayList<Integer> offRecs;
	/**
	 * Offer text keyed by the int PayType; getView calls containsKey on it directly, so it must
	 * not be null.
	 */
	private Map<Integer, String> offDescs;
	/**
	 * Description text keyed by PayType as a String, e.g. "401", unlike offDescs.
	 */
	private Map<String, String> ptypeDescs;

	/**
	 * 设置list bean *
	 */
	public void setListBeans(List<Paytype_Schema> payTypes, int paytype) {
		// The adapter reads payTypes on every getCount and getView, so a new list appears at the
		// adapter's next refresh.
		this.payTypes = payTypes;
		this.payMode = paytype;
	}

	public void setListBeans(List<Paytype_Schema> payTypes) {
		this.payTypes = payTypes;
		// -1 is the field's starting value and is not the charge value noted on the field, so taps
		// go down the startPay path.
		this.payMode = -1;
	}

	public List<Paytype_Schema> getListBeans() {
		return payTypes;
	}

	/**
	 * The three ViewInfoCache maps are fetched once here; getView reads only these fields.
	 */
	public PayTypeListView(Context context, List<Paytype_Schema> payTypes,
			int amount) {
		this.context = context;
		this.payTypes = payTypes;
		this.amount = amount;
		offRecs = ViewInfoCache.getInstance().getOffRecs();
		offDescs = ViewInfoCache.getInstance().getOffDesc();
		ptypeDescs = ViewInfoCache.getInstance().getPtypeDesc();
	}

	/**
	 * 初始化布局 *
	 */
	public LinearLayout initLayout() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// MyListView measures all of its rows, so the list takes its full content height.
		MyListView listView = new MyListView(context, null);
		listView.setDividerHeight(0);
		// The first call creates the adapter, hooks up the click listener and adds the list. Later
		// calls only notify the existing adapter and add no child to the returned layout.
		if (adapter == null) {
			adapter = new PayTypeListAdapter(context);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.addView(listView, lp);
		} else {
			if (!refreshing) {
				refreshing = true;
				adapter.notifyDataSetChanged();
				refreshing = false;
			}
		}
		return layout;
	}

	/**
	 * pos indexes payTypes directly, because the list has no header rows.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// One-shot gate against repeated taps. In this class it is set back to true only by the
		// fee dialog's cancel button.
		if (!SDKMain.isClick)
			return;
		SDKMain.isClick = false;
		final Paytype_Schema schema = payTypes.get(pos);
		int thePayType = schema.PayType;

		Logger.log("thepayType:" + thePayType);
		// Only tracking happens here; the flow below does not depend on which case matched, and
		// unlisted types send no event.
		switch (thePayType) {
		case Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU:
			EventTracker.trackEvent("cashier_click_mobilecardspay", null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_DIANKA:
			EventTracker.trackEvent("cashier_click_gamecardspay", null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_WEIXIN_PAY:
			EventTracker.trackEvent("cashier_pay_wechatpay", null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_UPPAY:
			EventTracker.trackEvent("cashier_click_cupay", null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_ViRTUAL:
			EventTracker.trackEvent("cashier_click_ipay", null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_FASTPAY:
			EventTracker.trackEvent("cashier_click_ifastpay", null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_ALIPAY:
			Logger.log("埋点:cashier_click_alipay" + thePayType);
			EventTracker.trackEvent("cashier_click_alipay", null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_TENPAY:
			EventTracker.trackEvent("cashier_click_tenpay", null);
			break;
		}
		Logger.log("onItemClick----paytype:" + payMode);
		if (payMode == Cashier.CHARGE) {// 如果是充值
			final int comPay = calcChargePrice(schema);
			long activeLimit = 0;
			// 比较爱贝币余额与爱贝币实际最终支付金额的浮动值
			long abFloat;
			// abFloat is |balance − final pay of the PAY_ACCOUNT_ViRTUAL type|. For example,
			// balance 300 and final pay 1000 give 700.
			Paytype_Schema aibeibi = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
			
			long aibeibilimit = Cashier.instance().getFinalPay(aibeibi);
			long balance = Cashier.instance().getBalance();
			abFloat = (new BigDecimal(balance).subtract(new BigDecimal(
					aibeibilimit))).abs().longValue();// 取得爱贝币余额动态浮动值
			// When RechrRate is 0 or less, activeLimit stays 0 and the fee dialog is skipped.
			// Otherwise, if getFinalChargePrice returned 750 with abFloat 700, limit is 50.
			if (schema.RechrRate > 0)
				activeLimit = (new BigDecimal(comPay)).subtract(
						new BigDecimal(abFloat)).longValue();// 取得当前所选渠道有关爱贝币的动态浮动值
			final long limit = activeLimit;
			Logger.log("----comPay:" + comPay);
			if (limit > 0) {
				// 计算手续费
				DecimalFormat format = new DecimalFormat("0.00");
				StringBuilder sb = new StringBuilder();
				// With comPay 750 the total prints as 7.5, from float division, while the fee uses
				// "0.00" and prints 0.50.
				sb.append("您共需要支付" + comPay / 100f + "元");
				if (limit > 0)
					sb.append("，其中" + format.format(limit / 100f) + "元为手续费");
				// Needs an Activity context to host the dialog. It is not cancelable, so the only
				// ways out are the two buttons.
				new CommonDialog.Builder(((Activity) context))
						.setTitle(schema.PayTypeDesc + "支付").setCancelable(false)
						.setMessage(sb.toString())
						.setPositiveButton("支  付", new DialogInterface.OnClickListener() {

							// The price is computed again when the button is pressed, so it
							// reflects Cashier's state at that moment. payMode is also read again,
							// so a setListBeans call made while the dialog is open can switch this
							// to startPay.
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dialog.cancel();
								if (PayTypeListView.this.payMode == Cashier.CHARGE) {
									int _pay = calcChargePrice(schema);
									SDKMain.getInstance().setIsCombPay(true);
									SDKMain.getInstance().startCharge(
											SDKMain.getInstance()
													.buildChargeInfo(schema,
															_pay),
											(PayHubActivity) PayTypeListView.this.context);
								} else {
									SDKMain.getInstance().startPay(
											SDKMain.getInstance().bulidPayInfo(
													schema),
											(PayHubActivity) PayTypeListView.this.context);
								}
							}

						}).setNegativeButton("取  消", new DialogInterface.OnClickListener() {

							// Re-enables taps, because no payment was started.
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dialog.cancel();
								SDKMain.isClick = true;

							}

						}).show();
			} else {
				// 不用提示
				SDKMain.getInstance().setIsCombPay(true);
				// When there is no fee, the charge starts at once with the price already computed,
				// still flagged as combined pay.
				SDKMain.getInstance().startCharge(
						SDKMain.getInstance().buildChargeInfo(schema, comPay),
						(PayHubActivity) PayTypeListView.this.context);
			}

		} else {
			// Outside charge mode, bulidPayInfo builds the request from the schema alone; amount
			// is not passed.
			SDKMain.getInstance().startPay(
					SDKMain.getInstance().bulidPayInfo(schema),
					(PayHubActivity) this.context);
		}
	}

	/**
	 * Shares onItemClick's gap formula. Because the value is absolute, balance 400 with final pay
	 * 1000 and balance 1000 with final pay 400 both give 600. The long gap is narrowed to int for
	 * getFinalChargePrice.
	 */
	static int calcChargePrice(Paytype_Schema schema) {
		// 按爱贝币余额的动态浮动值计算当前所选渠道的充值金额
		long abFloat;
		Paytype_Schema aibeibi = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ViRTUAL);
		long aibeibilimit = Cashier.instance().getFinalPay(aibeibi);

		long balance = Cashier.instance().getBalance();
		abFloat = (new BigDecimal(balance).subtract(new BigDecimal(aibeibilimit)))
				.abs().longValue();
		int comPay = Cashier.instance().getFinalChargePrice(schema,
				(int) abFloat);
		return comPay;
	}

	/**
	 * 跳转到所选支付方式的支付界面
	 * 
	 * @param schema
	 */
	public void startMiniPayHub(Paytype_Schema schema) {
		// A password is needed only when the final pay exceeds the no-password limit and the user
		// type equals "T". getUserType must not return null.
		int _reqPayPwd = 0;
		long finalPay = Cashier.instance().getFinalPay(schema);
		long limit = Cashier.instance().getNoPwdLimit();
		if (finalPay > limit
				&& Cashier.instance().getUserType().equals("T"))// 需要输入密码
			_reqPayPwd = 1;
		if (_reqPayPwd != 0) {
			// The flag is set on SDKMain's current pay type and is never set back to 0 here.
			SDKMain.getInstance().getmCurrPayType().reqPayPwd = 1;
		}

		Intent intent = new Intent();

		// Only PayType 5 is given a target class here, FenteNixHubActivity.
		if (5 == schema.PayType) {
			intent.setClass(context, FenteNixHubActivity.class);
		}

		// In charge mode the computed charge price travels as an int extra along with a true mark.
		if (payMode == Cashier.CHARGE) {// 如果是充值
			int finalPrice = calcChargePrice(schema);
			intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", true);
			// Stored as an int extra, as the receiver reads it.
			intent.putExtra("PAY_TYPE_VALUE_MARK", finalPrice);
		} else {
			intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", false);
		}
		// Starts the next screen and then finishes the host, which must be a PayHubActivity.
		intent.putExtra("COME_TYPE", 1);
		intent.putExtra("PAY_TYPE_MARK", schema.PayType);
		context.startActivity(intent);
		((PayHubActivity) context).finish();
	}

	/**
	 * Row data comes straight from the outer payTypes. onItemClick also indexes payTypes by
	 * position, so getItem and getItemId carry nothing.
	 */
	public class PayTypeListAdapter extends BaseAdapter {

		private Context context;
		LayoutInflater inflater = null;

		public PayTypeListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			// payTypes must be non-null while the list is attached.
			return payTypes.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A view is inflated only when none is recycled. Its looked-up children are kept in a
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						ResourceHelper.getLayoutId(context, "ipay_ui_pay_type_item"),
						parent, false);
				holder.topLayout = (LinearLayout) convertView
						.findViewById(ResourceHelper.getId(context,
								"ll_pay_type_item_top"));
				holder.bottomLayout = (LinearLayout) convertView
						.findViewById(ResourceHelper.getId(context,
								"ll_pay_type_item_bottom"));
				holder.iconView = (ImageView) convertView
						.findViewById(ResourceHelper.getId(context,
								"iv_pay_type_icon"));
				holder.nameView = (TextView) convertView
						.findViewById(ResourceHelper.getId(context,
								"tv_pay_type_name"));
				holder.recommendView = (TextView) convertView
						.findViewById(ResourceHelper.getId(context,
								"tv_pay_type_recommend"));
				holder.discountView = (TextView) convertView
						.findViewById(ResourceHelper.getId(context,
								"tv_pay_type_discount"));
				holder.msgView = (TextView) convertView
						.findViewById(ResourceHelper.getId(context,
								"tv_pay_type_msg"));
				holder.chargeButton = (TextView) convertView
						.findViewById(ResourceHelper.getId(context, "btn_charge"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each optional view below has its visibility set on every path, because a recycled
			// row keeps the previous row's state.
			Paytype_Schema bean = payTypes.get(position);
			holder.iconView.setBackgroundResource(payTypeIcon(
					PayTypeListView.this, bean.PayType));
			holder.nameView.setText(bean.PayTypeDesc);
			// 推荐
			if (offDescs.containsKey(bean.PayType))
				if (!TextUtils.isEmpty(offDescs.get(bean.PayType))) {
					// Shown only when offDescs has non-empty text for this PayType.
					holder.recommendView.setVisibility(View.VISIBLE);
					holder.recommendView.setText(offDescs.get(bean.PayType));
				} else
					holder.recommendView.setVisibility(View.GONE);
			else
				holder.recommendView.setVisibility(View.GONE);
			// 折扣
			if (bean.Discount > 0 && bean.Discount < 100) {
				// Discount is the percent paid. With Discount 95 and amount 2000, discountVal =
				// 5*2000/100 = 100, shown as "1.00". Values outside 1..99 hide the label.
				int discountVal = (100 - bean.Discount)
						* PayTypeListView.this.amount / 100;
				// Integer division can truncate to 0, e.g. Discount 99 with amount 50, and then
				// the label is hidden. Dividing by 100 is always exact, so setScale(2) needs no
				// rounding mode.
				if (discountVal > 0) {
					String discount = new BigDecimal(discountVal)
							.divide(new BigDecimal(100)).setScale(2).toString();
					holder.discountView.setText("立减" + discount + "元");
					holder.discountView.setVisibility(View.VISIBLE);
				} else
					holder.discountView.setVisibility(View.GONE);
			} else
				holder.discountView.setVisibility(View.GONE);
			// 充值按钮
			holder.chargeButton.setVisibility(View.GONE);
			// 支付说明
			if (ptypeDescs != null) {
				String ptypeDesc = ptypeDescs.get(String
						.valueOf(bean.PayType));
				// A missing entry and an empty string both hide the description.
				if (ptypeDesc != null && !"".equals(ptypeDesc)) {
					holder.msgView.setText(ptypeDesc);
					holder.msgView.setVisibility(View.VISIBLE);
				} else
					holder.msgView.setVisibility(View.GONE);
			} else
				holder.msgView.setVisibility(View.GONE);

			return convertView;
		}

		final class ViewHolder {

			LinearLayout topLayout;
			LinearLayout bottomLayout;
			ImageView iconView;
			TextView nameView;
			TextView recommendView;
			TextView discountView;
			TextView msgView;
			TextView chargeButton;
		}

	}

	static int payTypeIcon(PayTypeListView view, int payType) {
		// Maps numeric PayType codes to drawable names; any unlisted code falls back to
		// ipay_icon_aibei. The method takes the outer instance for its context.
		if (payType == 401) {
			return ResourceHelper.getDrawableId(view.context,
					"ipay_icon_paytype_alipay");
		} else if (payType == 402) {
			return ResourceHelper.getDrawableId(view.context,
					"ipay_icon_paytype_tenpay");
		} else if (payType == 2) {
			return ResourceHelper.getDrawableId(view.context,
					"ipay_icon_paytype_gamecard");
		} else if (payType == 1) {
			return ResourceHelper.getDrawableId(view.context,
					"ipay_icon_paytype_phonecard");
		} else if (payType == 6) {
			return ResourceHelper.getDrawableId(view.context,
					"ipay_icon_paytype_fastpay");
		} else if (payType == 4) {
			return ResourceHelper.getDrawableId(view.context,
					"ipay_icon_paytype_unionpay");
		} else if (payType == 5) {
			return ResourceHelper.getDrawableId(view.context,
					"ipay_icon_paytype_aibeibi");
		} else if (payType == 403) {
			return ResourceHelper.getDrawableId(view.context,
					"ipay_icon_paytype_weixin");
		} else {
			return ResourceHelper.getDrawableId(view.context, "ipay_icon_aibei");
		}
	}

	public class MyGridView extends GridView {

		public MyGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Integer.MAX_VALUE >> 2 is the largest size that MeasureSpec's size bits can hold.
			// Under AT_MOST the grid measures every row and reports their total height.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	public class MyListView extends ListView {

		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the same spec as MyGridView, so the list reports the total height of all its
			// rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

}
