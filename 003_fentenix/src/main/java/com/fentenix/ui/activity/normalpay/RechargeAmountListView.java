/*
 * A ListView that measures to the full height of all its rows by passing an AT_MOST height of
 * Integer.MAX_VALUE >> 2, the largest size MeasureSpec holds.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RechargeAmountListView extends ListView {
	public RechargeAmountListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
