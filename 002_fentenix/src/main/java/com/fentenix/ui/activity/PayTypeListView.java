/*
 * Builds the cashier's pay-type list, tracks the selected row and drives the confirm button from
 * that selection. initLayout must run first: it picks a payable default row, creates the list and
 * adapter, and labels the confirm button with that row's price. Row taps go through onItemClick,
 * which ignores rows with non-empty Block text, moves the check mark and rebinds the confirm
 * button. A confirm tap goes through tryPay, which drops repeated taps and then branches to coin
 * payment with login and balance checks, a fee confirmation dialog, card flows that fetch card
 * info first, or a direct start of payment.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.imageloader.ImageLoaderHelper;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.DescSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.sdk.main.UpdateConfigInfo;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.card.GamepayActivity;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.PayTypeHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTypeListView  implements AdapterView.OnItemClickListener {
    private PayBaseActivity activity;
    private PayTypeListAdapter adapter;
    private MyListView listView;
    private int selectedIndex = 0;
    List<PayTypesSchema> payTypeSchemas;
    private View confirmView;
    private ArrayList<Integer> offRecs;
    private Map<Integer,String> offDesc;
    private Map<String, String> ptypeDesc;
    
    /**
     * ListView that measures its height with an AT_MOST spec of Integer.MAX_VALUE >> 2, so it lays
     * out every row at full height instead of scrolling inside a fixed box; the shift keeps the
     * size within the 30 bits MeasureSpec leaves beside its two mode bits.
     */
    public class MyListView extends ListView {

        public MyListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
    /**
     * Grid counterpart with the same unbounded AT_MOST height measure, so all cells are laid out.
     */
    public class MyGridView extends GridView {

        public MyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
    /**
     * Keeps the row list and confirm view as passed in, and reads the off-recs, off-desc and
     * pay-type description maps from the ViewInfoCache singleton once, at construction.
     */
    public PayTypeListView(PayBaseActivity activity, List<PayTypesSchema> payTypeSchemas, View confirmView) {
        this.activity = activity;
        this.payTypeSchemas = payTypeSchemas;
        this.confirmView = confirmView;
        this.offRecs = ViewInfoCache.getInstance().getOffRecs();
        this.offDesc = ViewInfoCache.getInstance().getOffDesc();
        this.ptypeDesc =ViewInfoCache.getInstance().getPtypeDesc();
    }
    
    /**
     * Returns true as soon as one row has a null or empty Block, that is, when at least one row is
     * payable; a null or empty list gives false. initLayout uses this result to decide whether a
     * price and a pay action can be offered.
     */
    private boolean hasBlockedItem(){
    	boolean hasBlockedItem = false;
    	if(payTypeSchemas != null){
    		for(PayTypesSchema ps : payTypeSchemas){
    			if(TextUtils.isEmpty(ps.Block)){
    				hasBlockedItem = true;
    				break;
    			} 
    		}
    	}
    	return hasBlockedItem;
    }

    public LinearLayout initLayout(int defaultPosition) {
	selectedIndex = defaultPosition;
	// A default past the end falls back to row 0: defaultPosition 5 with three rows selects row 0.
	if (payTypeSchemas!=null && payTypeSchemas.size()>0 && selectedIndex > payTypeSchemas.size()-1) {
		selectedIndex = 0;
	}
	boolean hasBlockedItem = hasBlockedItem();
	// A blocked row cannot be the default: the first row that can be paid is selected instead.
	if (hasBlockedItem && !TextUtils.isEmpty(payTypeSchemas.get(selectedIndex).Block)) {
		for (int i = 0; i < payTypeSchemas.size(); i++) {
			if (TextUtils.isEmpty(payTypeSchemas.get(i).Block)) {
				selectedIndex = i;
				break;
			}
		}
	}
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootLp);

        listView = new MyListView(activity, null);
        listView.setDividerHeight(0);
        adapter = new PayTypeListAdapter(activity);
        listView.setAdapter(adapter);
        adapter.setSelectItem(selectedIndex);
        // The price stays 0 when no row is payable; it is read only once a payable row exists, and
        // selectedIndex then points at a row with empty Block.
        long selectedPrice = 0;
        if(payTypeSchemas !=  null && hasBlockedItem){
        	selectedPrice = payTypeSchemas.get(selectedIndex).Price;
        }
        if(confirmView!= null){
            // The price is divided by 100 and shown with two decimals, so 1999 reads 19.99 and 500
            // reads 5.00; dividing by 100 always terminates with at most two decimals, so neither
            // divide nor setScale(2) needs rounding.
            if(hasBlockedItem){
            	((TextView)confirmView).setText("确认支付 ¥" + new BigDecimal(selectedPrice).divide(new BigDecimal(100)).setScale(2).toString());
            	// The listener reads the selectedIndex field at tap time, not at bind time, so it
            	// pays for whichever row is selected until onItemClick replaces it.
            	confirmView.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			tryPay(selectedIndex);
                        trackClickPay(selectedIndex);
            		}
            	});
            }else{
            	((TextView)confirmView).setText("确认支付");
            	// With no payable row, the button shows no price and is disabled, so tryPay cannot
            	// be reached from it.
            	confirmView.setEnabled(false);
            }
        }
        
    	
        listView.setOnItemClickListener(this);

        root.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        
        return root;
    }

    /**
     * Caches one row's child views on the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        RelativeLayout rlListViewItem;
        LinearLayout llPayTypeTop;
        ImageView ivPayTypeIcon;
        ImageView ivItemRight;
        TextView tvPayTypeName;
        TextView tvPayTypeDiscount;
        TextView tvPayTypeMsg;

    }

    /**
     * Binds payTypeSchemas rows. selectedPosition holds the checked row and stays -1 until
     * setSelectItem is called. getItem and getItemId return fixed values, so onItemClick works
     * with positions into payTypeSchemas directly. context must be an Activity, because
     * PayTypeIconLoadCallback casts it.
     */
    public class PayTypeListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater = null;
        private int selectedPosition = -1;

        public PayTypeListAdapter(Context _context) {
            context = _context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Needs a non-null payTypeSchemas; the size is read live from the shared list on each
            // call.
            return payTypeSchemas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectItem(int _selectedPosition) {
            selectedPosition = _selectedPosition;
        }

        @Override
        public View getView(final int position, View _convertView,
                ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates the item layout and looks up its views by resource name once; a
            // recycled row reuses the holder stored in its tag.
            if (_convertView == null) {
                viewHolder = new ViewHolder();
                _convertView = inflater.inflate(
                        ResourceHelper.getLayoutId(context,
                                "ipay_ui_pay_type_item"),
                        parent, false);
                viewHolder.llPayTypeTop = (LinearLayout)_convertView.findViewById(
                        ResourceHelper.getViewId(context,
                                "ll_pay_type_item_top"));
                viewHolder.ivPayTypeIcon = (ImageView) _convertView
                        .findViewById(ResourceHelper.getViewId(context,
                                "iv_pay_type_icon"));
                viewHolder.ivItemRight = (ImageView) _convertView
                        .findViewById(ResourceHelper.getViewId(context,
                                "iv_item_right"));
                viewHolder.tvPayTypeName = (TextView) _convertView
                        .findViewById(ResourceHelper.getViewId(context,
                                "tv_pay_type_name"));

                viewHolder.tvPayTypeDiscount = (TextView) _convertView
                        .findViewById(ResourceHelper.getViewId(context,
                                "tv_pay_type_discount"));
                viewHolder.tvPayTypeMsg = (TextView) _convertView
                        .findViewById(ResourceHelper.getViewId(context,
                                "tv_pay_type_msg"));
                viewHolder.rlListViewItem = (RelativeLayout)_convertView.findViewById(ResourceHelper.getViewId(context,"rl_list_view_item"));

                _convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) _convertView.getTag();
            }
            
            PayTypesSchema payTypesSchema = payTypeSchemas.get(position);
            // A non-zero id means a bundled icon exists for the Key, and it is used directly; zero
            // falls back to downloading from the CashierPricing icon URL prefix plus the Key.
            final int payRes = PayTypeHelper.getIconResId(activity, payTypesSchema.Key);
            if(payRes!= 0){
            	viewHolder.ivPayTypeIcon.setTag(payTypesSchema.Key);
            	if(viewHolder.ivPayTypeIcon.getTag() != null && payTypesSchema.Key.equals(viewHolder.ivPayTypeIcon.getTag())){
            		viewHolder.ivPayTypeIcon.setImageResource(payRes);
            	}
            }else{
	            final String iconUrl = CashierPricing.getInstance().getIconUrl() + payTypesSchema.Key;
	            // The tag is set before loading so that, if this recycled view is rebound to
	            // another row before the download ends, the callback sees a different tag and
	            // drops the stale bitmap.
	            viewHolder.ivPayTypeIcon.setTag(iconUrl);
	            ImageLoaderHelper.getInstance().loadImage(viewHolder.ivPayTypeIcon, iconUrl, new PayTypeIconLoadCallback(this));
            }

    		// Both branches leave the indicator visible and only swap the checked and unchecked
    		// images; a blocked row hides it again in setBlockedItem below.
    		if (selectedPosition == position) {
    			viewHolder.ivItemRight.setVisibility(View.VISIBLE);
                viewHolder.ivItemRight.setImageResource(ResourceHelper.getDrawableId(activity, "ipay_ui_checked"));
            }else{
                viewHolder.ivItemRight.setVisibility(View.VISIBLE);
                viewHolder.ivItemRight.setImageResource(ResourceHelper.getDrawableId(activity, "ipay_ui_unchecked"));
            }
            viewHolder.tvPayTypeName.setText(payTypesSchema.Name);

            DescSchema desc = payTypesSchema.Desc;
            // A non-empty Block marks the row unpayable: it gets a grey background, the Block text
            // as its message and no indicator. Otherwise a white row shows Desc's tag and
            // discount, or hides both when Desc is null.
            if(!TextUtils.isEmpty(payTypesSchema.Block)){
            	setBlockedItem(position, viewHolder, Color.parseColor("#f5f5f9"));
            }
            else if (desc != null) {
                if(!TextUtils.isEmpty(payTypesSchema.Block)){
                    setBlockedItem(position, viewHolder, Color.parseColor("#f5f5f9"));
                }else{
                    setItemBackground(viewHolder, Color.parseColor("#ffffff"));
                    setTagTexts(viewHolder, desc.tag, desc.discount);
                }
            }else {
                setItemBackground(viewHolder, Color.parseColor("#ffffff"));
                setTagTexts(viewHolder,"","");
            }
            return _convertView;
        }

        private void setItemBackground(ViewHolder holder,int color){
            holder.rlListViewItem.setBackgroundColor(color);
        }

        /**
         * Each text view is hidden with GONE when its text is null or empty; visibility is set on
         * both paths because a recycled row may still show an earlier row's text.
         */
        private void setTagTexts(ViewHolder holder, String tag, String discount){
            if (!TextUtils.isEmpty(tag)) {
                holder.tvPayTypeMsg.setText(tag);
                holder.tvPayTypeMsg.setVisibility(View.VISIBLE);
            } else {
                holder.tvPayTypeMsg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(discount)) {
                holder.tvPayTypeDiscount.setText(discount);
                holder.tvPayTypeDiscount.setVisibility(View.VISIBLE);
            }else{
                holder.tvPayTypeDiscount.setVisibility(View.GONE);
            }
        }
        
        /**
         * INVISIBLE hides the indicator but keeps its space in the layout.
         */
        private void setBlockedItem(int position,ViewHolder viewHolder,int color){
            setItemBackground(viewHolder, color);
            viewHolder.tvPayTypeMsg.setVisibility(View.VISIBLE);
            viewHolder.tvPayTypeMsg.setText(payTypeSchemas.get(position).Block);
            viewHolder.tvPayTypeDiscount.setVisibility(View.GONE);
            viewHolder.ivItemRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
            long id) {
        // Taps on a row with non-empty Block, or taps made while the list is null, are ignored, so
        // the selection, the confirm button and the tracking event stay unchanged.
        PayTypesSchema payTypesSchema = null;
        long selectedPrice = 0;
        if(payTypeSchemas !=  null){
        	payTypesSchema = payTypeSchemas.get(position);
        	selectedPrice = payTypesSchema.Price;
        }
        if(payTypesSchema == null || !TextUtils.isEmpty(payTypesSchema.Block)){
        	return;
        }
        selectedIndex = position;
        // The activity is told the new position and the adapter's checked row is moved;
        // notifyDataSetInvalidated makes the list rebind its rows so the old row loses its check
        // mark.
        activity.updatePosition(selectedIndex);
        adapter.setSelectItem(position);
        adapter.notifyDataSetInvalidated();
        if(confirmView!= null){
        	((TextView)confirmView).setText("确认支付 ¥" + new BigDecimal(selectedPrice).divide(new BigDecimal(100)).setScale(2).toString());
        	// Replaces any earlier listener; this one captures the tapped position, so a confirm
        	// tap pays for this row.
        	confirmView.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			tryPay(position);
                    trackClickPay(position);
        		}
        	});
        }
        Map<String,String> params = new HashMap<String, String>();
        if(payTypesSchema != null)
            params.put("paytype", String.valueOf(payTypesSchema.ID));
        EventTracker.trackEventWithParams("cashier_changepayment", params);
	}

	/**
	 * 上报点击支付事件，不理会交易是否成功
	 */
	private void trackClickPay(int position) {
		// The ID is read from the row at position; with a null list the event is still sent, only
		// without a paytype parameter.
		Map<String,String> params = new HashMap<String, String>();
        if(payTypeSchemas != null && payTypeSchemas.get(position) != null)
            params.put("paytype", String.valueOf(payTypeSchemas.get(position).ID));
        EventTracker.trackEventWithParams("cashier_click_pay", params);
	}

    /*1000ms内防止多次交易*/
    private long minClickInterval = 1000;
    /**
     * Starts at -1 so the first tap always passes the throttle, since the current time minus -1
     * exceeds 1000.
     */
    private long lastClickTime = -1;

	private void tryPay(final int position){
        long curTime = System.currentTimeMillis();
        // Taps less than minClickInterval ms after the last accepted one are dropped: after a tap
        // accepted at 10000, a tap at 10600 is ignored and one at 11200 passes. The time is stored
        // before any dialog opens, so a quick second tap cannot open a second dialog.
        if(curTime - lastClickTime > minClickInterval){
            lastClickTime = curTime;
            final PayTypesSchema payTypesSchema = payTypeSchemas.get(position);
            // Coin pay types go through login and balance checks. Other rows priced above the
            // CashierPricing price first show the total and the fee, which is the difference
            // between the two: a price of 1050 against 1000 reads a total of 10.50 with a fee of
            // 0.50. Any other row pays at once.
            if(PayTypeHelper.isCoinPayType(payTypesSchema.Key)){
                checkBalanceAndPay(payTypesSchema, position);
            }else if(payTypesSchema.Price > CashierPricing.getInstance().getPrice()) {
                String totalPrice = new BigDecimal(payTypesSchema.Price).divide(new BigDecimal(100)).setScale(2).toString();
                long chargeLong = payTypesSchema.Price - CashierPricing.getInstance().getPrice();
                String chargePrice = new BigDecimal(chargeLong).divide(new BigDecimal(100)).setScale(2).toString();
                String message = "该支付方式需付款"+totalPrice+"元，其中通道手续费"+chargePrice+"元";
                new CommonDialog.Builder(activity).setMessageCenter(true)
                        .setMessage(message)
                        .setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PayTypeListView.this.payBySchema(payTypesSchema, position);
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).show();
            } else {
                payBySchema(payTypesSchema, position);
            }
        }
    }

	/**
	 * 为交易订单创建OrderBean
	 */
	private void payBySchema(final PayTypesSchema payTypesSchema, int position) {
        // Card pay types (game or recharge) need card info fetched before their screen opens;
        // every other type builds an order from the row and hands it to SdkMainPayHub with the
        // position.
        if(payTypesSchema==null){
            return;
        }
        if(PayTypeHelper.isGameCard(payTypesSchema.Key) || PayTypeHelper.isRechargeCard(payTypesSchema.Key)){
            updateCardAndOpen(payTypesSchema);
        }else{
            SdkMainPayHub.getInstance().startPay(activity, OrderBean.buildPayOrderBean(payTypesSchema),position);
        }
	}

    private void updateCardAndOpen(final PayTypesSchema payTypesSchema){
        // The loading dialog is shown before the request and dismissed in both callbacks, so it
        // closes on failure as well as on success.
        IPayLoadingDialog.showDialog(activity, "加载中...");
        UpdateConfigInfo.getInstance().updatePayCardInfo(payTypesSchema, CashierPricing.getInstance().getTT(), new UpdateConfigInfo.CallBack() {
            @Override
            public void onFail(String errorMsg) {
                IPayLoadingDialog.dismissDialog();
                showToast(activity,errorMsg);
            }
            @Override
            public void onSuccess() {
                IPayLoadingDialog.dismissDialog();
                Intent intent = new Intent();
                intent.setClass(activity, GamepayActivity.class);
                intent.putExtra("PayTypesSchema", payTypesSchema);
                intent.putExtra("isCharge", false);
                // Sends the selectedIndex field as it stands when the fetch succeeds; the result
                // returns through the activity's onActivityResult under request code 20170301.
                intent.putExtra("position", selectedIndex);
                activity.startActivityForResult(intent, 20170301);
            }
        });
    }

    private void showToast(Context context,String message){
        // Does nothing for a null context or an empty message, so a failure without text shows no
        // toast.
        if(context != null && !TextUtils.isEmpty(message)){
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

	/**
	 * 1.检查充值情况进行【充值】【虚拟币支付确认】
	 * 2.提示登录
	 */
	private void checkBalanceAndPay(final PayTypesSchema payTypesSchema, final int position){
        // An empty login name counts as not logged in and leads to the login prompt. A logged-in
        // user whose VC value is below the row's Price gets the recharge prompt; an equal or
        // greater value goes on to the confirm dialog.
        if(!TextUtils.isEmpty(CashierPricing.getInstance().getLName())){
        	if(payTypesSchema.Price > CashierPricing.getInstance().getVC()){
        		showRechargeDialog(payTypesSchema);
        	}else{
        		showCoinPayConfirm(payTypesSchema, position);
        	}
        }else{
        	showLoginDialog();
        }
	}
	
	/**
	 * 虚拟币支付前的确认
	 */
	private void showCoinPayConfirm(final PayTypesSchema payTypesSchema, final int position){
        if(payTypesSchema == null){
        	return;
        }
		String coinPrice = new BigDecimal(payTypesSchema.Price).divide(new BigDecimal(100)).setScale(2).toString();
		String text = "";
		// The fee note appears only when the row costs more than the CashierPricing price: 1200
		// against 1000 reads 12.00 with a 2.00 fee.
		if(payTypesSchema.Price > CashierPricing.getInstance().getPrice()){
			long chargeLong = payTypesSchema.Price - CashierPricing.getInstance().getPrice();
			String chargePrice = new BigDecimal(chargeLong).divide(new BigDecimal(100)).setScale(2).toString();
			text = "星点币支付"+coinPrice+"元(含"+chargePrice+"元手续费)";
		}else {
			text = "星点币支付"+coinPrice+"元";
		}
		new CommonDialog.Builder(activity)
        .setMessage(text)
        .setCloseButtonOnClickListener(new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        	}
        })
        .setConfirmButtonText("确认支付")
        .setConfirmButtonOnClickListener(new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		// The dialog is dismissed before payment starts; coin rows never reach the fee
        		// dialog in tryPay, so the fee is shown here instead.
        		dialog.dismiss();
    			SdkMainPayHub.getInstance().startPay(activity, OrderBean.buildPayOrderBean(payTypesSchema),position);
        	}
        })
        .show();
	}
	/**
	 * 充值dialog
	 */
	private void showRechargeDialog(final PayTypesSchema payTypesSchema){
		// The positive button opens the charge flow through SdkMainPayHub; the negative one only
		// closes the dialog so another row can be chosen.
		new CommonDialog.Builder(activity).setMessageCenter(true).setMessage("您的星点币余额不足，请先充值").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SdkMainPayHub.getInstance().gotoCharge(activity);
                dialog.dismiss();
                dialog.cancel();
            }
        }).setNegativeButton("其他支付方式", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        }).show();
	}
	
	/**
	 * 登录窗口
	 */
	private void showLoginDialog(){
		// The positive button starts the activity's account flow; the negative one only closes the
		// dialog.
		new CommonDialog.Builder(activity).setMessageCenter(true).setMessage("为了保证您的账户安全，请登录星点账号后使用星点币功能").setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				activity.account(activity);
                dialog.dismiss();
                dialog.cancel();
            }
        }).setNegativeButton("其他支付方式", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        }).show();
	}
}
