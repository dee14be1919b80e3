/*
 * Shows a static page with a title image and a back icon; any click on a view registered here,
 * which is only the back icon, finishes the activity.
 */
package com.garrovio.freesdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;

public class YLUser_findpwd extends YLBaseActivity implements View.OnClickListener{
	private YLBaseActivity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCV("yl1_layout_user_findpwd");
		setTitleImage("agreements",120,20);
		ImageView iv_back = initView(ImageView.class,"iv_back");
		// The icon is decoded at the 20×20 dp target size instead of the drawable's full size.
		iv_back.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(getResources(), YLCPResourceUtil.getDrawableId(this, "yl1_back"), YLDensityUtil.dip2px(this, 20), YLDensityUtil.dip2px(this, 20)));
		iv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		finish();
	}
}
