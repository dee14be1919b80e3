/*
 * Shows each string of a list as a single text row inflated from ipay_ui_text_item. Rows are
 * recycled by storing the row's TextView as the view tag and resetting its text from getItem on
 * each bind.
 */
package com.fentenix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.ui.resource.ResourceHelper;

import java.util.List;

public class TextItemAdapter extends ArrayAdapter<String> {
	private static final String TAG = TextItemAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the most recently bound row.
	 */
	private TextView textView;

	public TextItemAdapter(Context context, List<String> obj) {
		// The resource id is 0 because getView inflates the row layout itself.
		super(context, 0, obj);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context,"ipay_ui_text_item"), parent, false);
			textView = (TextView) layout.findViewById(ResourceHelper.getId(context,"textView_item"));
			convertView = layout;
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(this.getItem(position));
		return convertView;
	}

}
