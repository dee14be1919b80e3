/*
 * Shows a list of payment types as rows with an icon, a name and an optional message, and routes a
 * tapped row to the next payment screen. initLayout builds a vertical container holding a
 * full-height MyListView, whose PayTypeListAdapter binds each PayTypesSchema from payTypes to a
 * recycled row. A tap goes through onItemClick, which drops taps that come too soon after the last
 * one and then calls selectPayType. Card-type keys first fetch card info behind a loading dialog
 * and then open GamepayActivity. Any other key opens SelectAmountActivity directly.
 */
package com.fentenix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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
import android.widget.Toast;

import com.fentenix.image.ImageLoader;
import com.fentenix.image.ImageLoaderHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.sdk.main.UpdateConfigInfo;
import com.fentenix.ui.res.ResourceUtils;
import com.fentenix.ui.card.GamepayActivity;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.PayTypeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeTypeListView implements AdapterView.OnItemClickListener {

	private PayBaseActivity activity;
	List<PayTypesSchema> payTypes;
	/**
	 * Taken once in the constructor, so later cache changes are not seen. Keys are
	 * String.valueOf(schema.ID) and values are the row message text.
	 */
	Map<String, String> shows;
	/**
	 * Minimum gap in milliseconds between two taps that may open a screen.
	 */
	long time = 1000L; // 间隔时间
	/**
	 * Starting at -1 makes the first tap always pass, since currentTime minus -1 is well over
	 * 1000.
	 */
	long lastTime = -1L;

	public ChargeTypeListView(PayBaseActivity activity,
			List<PayTypesSchema> beans) {
		this.activity = activity;
		this.payTypes = beans;
		this.shows = ViewInfoCache.getInstance().getAllShows();
	}

	/**
	 * The list is added with WRAP_CONTENT height. This only shows every row because MyListView
	 * measures itself at full height.
	 */
	public LinearLayout initLayout() {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		MyListView listview = new MyListView(activity, null);
		listview.setDividerHeight(0);
		PayTypeListAdapter adapter = new PayTypeListAdapter(activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		ll.addView(listview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return ll;
	}
    /**
     * 解决scrollview嵌套问题
     *
     */
	public class MyGridView extends GridView {

		public MyGridView(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// MeasureSpec keeps the mode in the top two bits and the size in the lower 30.
			// Integer.MAX_VALUE >> 2 is a size that fits there, and AT_MOST with it lets the grid
			// lay out all its rows instead of one screen's worth, so an enclosing ScrollView does
			// the scrolling.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
    /**
     * 解决scrollview嵌套问题
     *
     */
	public class MyListView extends ListView {

		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Same measure trick as MyGridView, so the list reports the height of all its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	public List<PayTypesSchema> getListBeans() {
		return payTypes;
	}

	public class PayTypeListAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater = null;

		public PayTypeListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);

		}

		@Override
		public int getCount() {
			return payTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is passed in. The holder is stored
			// as the view's tag so later calls skip the findViewById lookups.
			if (v == null) {
				viewHolder = new ViewHolder();
				v = inflater.inflate(
						ResourceUtils.getLayoutId(context, "ipay_ui_charge_type_item"),
						parent, false);
				viewHolder.icon = (ImageView) v
						.findViewById(ResourceUtils.getId(context,
								"iv_pay_type_icon"));
				viewHolder.nameText = (TextView) v
						.findViewById(ResourceUtils.getId(context,
								"tv_pay_type_name"));
				viewHolder.discountText = (TextView) v
						.findViewById(ResourceUtils.getId(context,
								"tv_pay_type_discount"));
				viewHolder.msgText = (TextView) v
						.findViewById(ResourceUtils.getId(context,
								"tv_pay_type_msg"));
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			PayTypesSchema schema = payTypes.get(pos);
			// A return of 0 means no bundled icon for this Key. The icon is then fetched from
			// CashierPricing's icon URL with the Key appended.
			int icon_id = PayTypeHelper.getIconResId(activity, schema.Key);
			if (icon_id == 0) {
				String icon_url = CashierPricing.getInstance().getIconUrl()
						+ schema.Key;
				// The URL tag lets the callback tell whether this ImageView still belongs to the
				// same row. If the view was recycled for another pay type, its tag differs and the
				// late bitmap is dropped.
				viewHolder.icon.setTag(icon_url);
				ImageLoaderHelper.getInstance().loadImage(viewHolder.icon, icon_url,
						new ImageLoader.ImageCallback() {

							@Override
							public void onLoaded(final Bitmap bitmap,
									final ImageView imageView, final String url) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (imageView.getTag() != null && url.equals(imageView.getTag())) {
											imageView.setImageBitmap(bitmap);
										}
									}
								});
							}

							@Override
							public void onLoadFailed(ImageView imageView, String url,
									ImageLoader.ImageLoadError err) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {}
								});
							}
						});
			} else {
				// Bundled icons are set synchronously. The tag is still updated so a pending
				// remote load for a recycled view no longer matches and will not overwrite this
				// icon.
				final String tag = schema.Key;
				viewHolder.icon.setTag(tag);
				if (viewHolder.icon.getTag() != null
						&& schema.Key.equals(viewHolder.icon.getTag())) {
					viewHolder.icon.setImageResource(icon_id);
				}
			}
			viewHolder.nameText.setText(schema.Name);
			// The discount field is hidden on every row.
			viewHolder.discountText.setVisibility(View.GONE);
			// The message shows only when shows is non-null and holds a non-empty entry for this
			// ID. Both other paths hide it, so a recycled row never keeps a previous row's
			// message.
			if (shows != null) {
				String msg = shows.get(String.valueOf(schema.ID));
				if (msg != null && !"".equals(msg)) {
					viewHolder.msgText.setText(msg);
					viewHolder.msgText.setVisibility(View.VISIBLE);
				}
				else {
					viewHolder.msgText.setVisibility(View.GONE);
				}
			}
			else {
				viewHolder.msgText.setVisibility(View.GONE);
			}
			return v;
		}
	}

	class ViewHolder {
		ImageView icon;
		TextView nameText;
		TextView discountText;
		TextView msgText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With taps at t and t+400 ms, the second is ignored. A tap at t+1200 passes and becomes
		// the new lastTime.
		long currentTime = System.currentTimeMillis();
        if(currentTime-lastTime > time){
            lastTime = currentTime;
            selectPayType(position);
        }

		// This tracking runs on every tap, including taps the time check above filtered out.
		Map<String,String> map = new HashMap<String,String>();
		if(this.payTypes != null && this.payTypes.get(position) != null){
			map.put("paytype", String.valueOf(this.payTypes.get(position).ID));
		}
		EventTracker.onEvent("recharge_click_pay",map);
	}
	private void selectPayType(int position){
		PayTypesSchema schema = payTypes.get(position);
		// Charge-card and game-card keys need card info loaded first. Other keys pass the schema
		// to SelectAmountActivity under its TAG extra.
		if(PayTypeHelper.isChargeCard(schema.Key)||
				PayTypeHelper.isGameCard(schema.Key)){
			updateChargeCard(schema);
		}else{
			Intent intent = new Intent();
			intent.setClass(activity, SelectAmountActivity.class);
			intent.putExtra(SelectAmountActivity.TAG, schema);
			activity.startActivity(intent);
		}
	}
	private void updateChargeCard(final PayTypesSchema schema){
		// The loading dialog is dismissed in both callbacks, so it stays up until
		// updateChargeCardInfo reports back.
		IPayLoadingDialog.showDialog(activity, "加载中...");
		UpdateConfigInfo.getInstance().updateChargeCardInfo(schema,new UpdateConfigInfo.CallBack() {
			
			@Override
			public void onSuccess() {
				IPayLoadingDialog.dismissDialog();
				Intent intent = new Intent();
				intent.setClass(activity,GamepayActivity.class);
				intent.putExtra("PayTypesSchema",schema);
				intent.putExtra("isCharge", true);
				activity.startActivity(intent);
			}
			
			@Override
			public void onFail(String msg) {
				IPayLoadingDialog.dismissDialog();
				showToast(activity, msg);
			}
		});
	}
	private void showToast(Context context,String msg){
		// A null context or a null or empty message shows nothing. This covers an onFail that has
		// no text.
		if(context == null || TextUtils.isEmpty(msg))
			return;
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
