/*
 * Shows the available payment types as a fully expanded list and starts a charge for the one the
 * user picks. The constructor stores the context, payment types and amount, and takes the per-type
 * message map from the view info cache. initLayout wraps a MyListView backed by PayTypeListAdapter
 * in a vertical layout and registers this object as the click listener. Each row shows an icon
 * chosen by PayType, the type's description and, when the map has a non-empty entry for that type,
 * a message. A click logs a tracking event, works out a fee from the type's RechrRate, then either
 * asks the user to confirm the fee or starts the charge at once; both paths need the context to be
 * a ChargeActivity.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.AmountFormatter;
import com.fentenix.utils.EventTracker;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付方式列表
 *
 */
public class ChargeTypeListView implements OnItemClickListener {
	/**
	 * Order amount, treated as hundredths: onItemClick divides it by 100 before formatting it with
	 * two decimals.
	 */
	private long amount;
    private Context	context;
    List<Paytype_Schema> payTypes;
	/**
	 * Messages per payment type, keyed by String.valueOf(PayType) and taken once from the cache at
	 * construction; when it is null, no row shows a message.
	 */
	Map<String, String>	allShows;

    public ChargeTypeListView(Context context, List<Paytype_Schema> payTypes,
			long amount) {
		this.context = context;
		this.payTypes = payTypes;
		this.amount = amount;
		allShows = ViewInfoCache.getInstance().getAllShows();
	}

    /**
     * 初始化视图
     */
	public LinearLayout initLayout() {
		// 创建布局
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 创建支付方式列表
        MyListView listView = new MyListView(context, null);
        listView.setDividerHeight(0);
        PayTypeListAdapter adapter = new PayTypeListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // WRAP_CONTENT height works here because MyListView measures all of its rows, so the list
        // takes the height of its full content instead of scrolling.
        layout.addView(listView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return layout;
    }

    /**
     * Returns the list given to the constructor itself, the same list the adapter and onItemClick
     * read rows from.
     */
    public List<Paytype_Schema> getListBeans() {
        return payTypes;
    }

    /**
     * Rows are read straight from the outer payTypes list by position; getItem and getItemId give
     * no real values, so onItemClick indexes payTypes itself.
     */
    public class PayTypeListAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater = null;

        public PayTypeListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

		public int getCount() {
            return payTypes.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and keeps its child views in a
            // ViewHolder tag so that recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceHelper.getLayoutId(context, "ipay_ui_charge_type_item"), parent, false);
                holder.icon = (ImageView) convertView.findViewById(ResourceHelper.getViewId(context,
                        "iv_pay_type_icon"));
                holder.name = (TextView) convertView.findViewById(ResourceHelper.getViewId(context,"tv_pay_type_name"));
                holder.discount = (TextView) convertView.findViewById(ResourceHelper.getViewId(context,"tv_pay_type_discount"));
                holder.msg = (TextView) convertView.findViewById(ResourceHelper.getViewId(context,"tv_pay_type_msg"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Paytype_Schema bean = payTypes.get(position);
            // 图标按外部视图的 context 查找
            Context iconContext = ChargeTypeListView.this.context;
            // Any PayType not matched below falls back to a generic icon, so iconId is always set.
            int iconId;
            if (bean.PayType == Paytype_Schema.PAY_ACCOUNT_ALIPAY) {
            	iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_paytype_alipay");
            } else if (bean.PayType == Paytype_Schema.PAY_ACCOUNT_TENPAY) {
            	iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_paytype_tenpay");
            } else if (bean.PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA) {
            	iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_paytype_gamecard");
            } else if (bean.PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU) {
            	iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_paytype_phonecard");
            } else if (bean.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY) {
            	iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_paytype_fastpay");
            } else if (bean.PayType == Paytype_Schema.PAY_ACCOUNT_UPPAY) {
            	iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_paytype_unionpay");
            }  else if (bean.PayType == Paytype_Schema.PAY_ACCOUNT_ViRTUAL) {
                iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_paytype_aibeibi");
            } else if (bean.PayType == Paytype_Schema.PAY_ACCOUNT_WEIXIN_PAY) {
            	iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_paytype_weixin");
            } else {
            	iconId = ResourceHelper.getDrawableId(iconContext, "ipay_icon_aibei");
            }
            
            holder.icon.setBackgroundResource(iconId);
            holder.name.setText(bean.PayTypeDesc); 
            // The discount field is hidden on every row.
            holder.discount.setVisibility(View.GONE);
            // Message visibility is set in every branch because a recycled row may still show the
            // message of the row it last displayed.
            if (null != allShows) {
				String text = allShows.get(String.valueOf(bean.PayType));
				if (null != text && !"".equals(text)) {
					holder.msg.setText(text);
					holder.msg.setVisibility(View.VISIBLE);
				} else {
					holder.msg.setVisibility(View.GONE);
				}
				
			} else {
				holder.msg.setVisibility(View.GONE);
			}
            return convertView;
        }
    }
    
    /**
     * Indexes payTypes by position because the adapter's getItem returns null. Types missing from
     * the switch, such as PAY_ACCOUNT_ViRTUAL, log no event but still go on to the fee check.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        final Paytype_Schema item = payTypes.get(position);
        switch (item.PayType) {
		case Paytype_Schema.PAY_ACCOUNT_ALIPAY:
			EventTracker.trackEvent("recharge_click_alipay",null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_TENPAY:
			EventTracker.trackEvent("recharge_click_tenpay",null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_FASTPAY:
			EventTracker.trackEvent("recharge_click_ifastpay",null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_UPPAY:
			EventTracker.trackEvent("recharge_click_cup",null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU:
			EventTracker.trackEvent("recharge_click_moblecardspay",null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_WEIXIN_PAY:
			EventTracker.trackEvent("recharge_click_wechatpay", null);
			break;
		case Paytype_Schema.PAY_ACCOUNT_DIANKA:
			EventTracker.trackEvent("recharge_click_gamecardspay",null);
			break;
		}
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		BigDecimal mAmount = new BigDecimal(amount);
		// The fee is amount times RechrRate divided by 100, so RechrRate acts as a percentage;
		// dividing by 100 always gives a terminating decimal, so the exact BigDecimal divide does
		// not throw.
		BigDecimal paysrcAmount = mAmount.multiply(new BigDecimal(
				item.RechrRate).divide(new BigDecimal(100)));

		// intValue drops the fraction: amount 10 at rate 3 gives 0.3, truncated to 0, so no fee
		// dialog appears.
		int lRechrAmount = paysrcAmount.intValue();
        // A positive fee prompts the user, except for SHENZHOUFU, which is charged directly even
        // with a fee. Example: amount 1000 at rate 5 gives fee 50, remaining 950, formatted price
        // 9.50, and 950 as the third message argument.
        if (lRechrAmount > 0 && item.PayType != Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU) {
        	mAmount = new BigDecimal(
					amount - lRechrAmount);
			BigDecimal finalFeeAmount = mAmount.divide(new BigDecimal(100));
			String finalPrice = df.format(finalFeeAmount);

			// The message receives the original amount, the fee and the remaining amount; the
			// remaining value passes through the two-decimal string and is scaled back to
			// hundredths as a float.
			String message = context.getString(ResourceHelper.getStringId(context, "ipay_sub_game_chargefeee_tips"),
					AmountFormatter.formatAmount(amount, ""),
					AmountFormatter.formatAmount(lRechrAmount, ""),
					AmountFormatter.formatAmount(Float.valueOf(finalPrice)
									* 100, ""));
			new CommonDialog.Builder(context)
					.setTitle(ResourceHelper.getTitleId(context,"ipay_common_dialog_title"))
					.setMessage(message)
					.setCancelable(false)
					.setNeutralButton("继续支付", new OnClickListener() {
						public final void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							// Continuing charges the full original amount, not the amount minus
							// the fee, and casts the context to ChargeActivity.
							SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(item, (int)amount),(ChargeActivity) context);
						}
					})
					.setNegativeButton("其他支付方式",new OnClickListener() {
						public final void onClick(DialogInterface dialog,int which) {
							// This button only closes the dialog, leaving the list open for
							// another choice.
							dialog.dismiss();
						}
					}).show();
        } else {
        	// With no fee, or for SHENZHOUFU, the charge starts without a prompt.
        	SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(item, (int)amount),(ChargeActivity) context);
        }
		
    }

    final class ViewHolder {
        ImageView icon;
        TextView name;
        TextView msg;
        TextView discount;
    }
    
    /**
     * Grid that reports the height of all its rows, for use inside a scrolling parent.
     */
    public class MyGridView extends GridView {
		public MyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
          // MeasureSpec; AT_MOST with that size makes the grid measure every row.
          int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
          super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
 
    public class MyListView extends ListView {
		public MyListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          // Same measuring approach as MyGridView, so the list built in initLayout is as tall as
          // all its rows and does not scroll by itself.
          int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
          super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }


}
