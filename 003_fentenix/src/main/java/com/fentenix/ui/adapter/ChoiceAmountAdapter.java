/*
 * Lists recharge denominations as rows that show an amount, an optional activity description and a
 * checkbox, and lets the user pick exactly one. A row click notifies the registered listener, then
 * sets only that position to true in checkedStates. It then redraws the list so every checkbox
 * matches the map and calls setNextBtn on the ChoiceAmountActivity. setOnAmountSelectedListener
 * must be called before any row can be clicked.
 */
package com.fentenix.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.interfaces.network.protocol.schemas.RechrDenomination_Schema;
import com.fentenix.ui.activity.normalpay.ChoiceAmountActivity;
import com.fentenix.ui.resource.ResourceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChoiceAmountAdapter extends BaseAdapter{
    private LayoutInflater inflater = null;
    private ChoiceAmountActivity activity;
    List<RechrDenomination_Schema> denominations;
    private OnAmountSelectedListener listener;
    /**
     * Keyed by list position. The constructor fills it with false for every index present at that
     * time.
     */
    private Map<Integer,Boolean> checkedStates;

    public interface OnAmountSelectedListener{
    	void onAmountSelected(int position);

    }

    public ChoiceAmountAdapter(ChoiceAmountActivity activity,List<RechrDenomination_Schema> denominations){
        this.activity = activity;
        this.denominations = denominations;
        this.inflater = LayoutInflater.from(this.activity);
        checkedStates = new HashMap<Integer, Boolean>();
        // Every position needs an entry, because getView unboxes checkedStates.get(position) into
        // setChecked.
        initCheckedStates();
    }
    
    private void initCheckedStates(){
    	for(int i=0;i<denominations.size();i++){
    		checkedStates.put(i, false);
    	}
    }


    @Override
    public final int getCount() {
        return this.denominations.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.denominations.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position; rows have no stable id of their own.
        return position;
    }
    /**
     * A single shared field that is reassigned on every getView call, so it only refers to the row
     * bound most recently.
     */
    ViewHolder holder;

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches its views in a ViewHolder tag; a recycled row
        // reuses that tag instead of looking the views up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(ResourceHelper.getLayoutId(activity,"ipay_ui_charge_amount_item"), parent, false);
            holder.amountText = (TextView) convertView.findViewById(ResourceHelper.getId(activity,"tv_charge_amount"));
            holder.discountText = (TextView) convertView.findViewById(ResourceHelper.getId(activity,"tv_charge_discount"));
            holder.checkBox = (CheckBox) convertView.findViewById(ResourceHelper.getId(activity,"check_charge_amount"));
            holder.itemLayout = (RelativeLayout) convertView.findViewById(ResourceHelper.getId(activity,"item_lin"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Integer division drops the remainder, so an amount of 1050 shows as 10 and 99 shows as
        // 0.
        long amount = denominations.get(position).getAmount() / 100L;

        holder.amountText.setText(amount + "云海币");

        // The discount line is visible only when the activity description is non-empty.
        if(!TextUtils.isEmpty(denominations.get(position).getActDesc())){
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(denominations.get(position).getActDesc());
        } else {
            holder.discountText.setVisibility(View.GONE);
        }
        
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is called before the selection map changes, and it is used without
				// a null check.
				listener.onAmountSelected(position);
				//单选思路：全部设为false，对所选的设为true，通过检查checkbox来实现单选
				for(Integer p: checkedStates.keySet()){
					checkedStates.put(p, false);
				}
				
				checkedStates.put(position, true);
				// Redraws every visible row so the checkbox of the previously chosen row is
				// cleared too.
				notifyDataSetChanged();
				activity.setNextBtn();
			}
		});
        // Set on every bind, because a recycled row otherwise keeps the checkbox state of whatever
        // it showed before.
        holder.checkBox.setChecked(checkedStates.get(position));
        
        return convertView;
    }


    final class ViewHolder {
        TextView amountText;
        TextView discountText;
        CheckBox checkBox;
        RelativeLayout itemLayout;
    }

    public final void setOnAmountSelectedListener(OnAmountSelectedListener listener) {
        this.listener = listener;
    }


}
