/*
 * Shows the user agreement layout with its title image and a back icon decoded at 20dp per side;
 * any click finishes the activity.
 */
package com.garrovio.freesdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;

public class YLUser_AgreementsActivity extends YLBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setCV("yl1_layout_user_agreements");
		setTitleImage("yl1_title6", 180, 30);
		final ImageView ivBack = initView(ImageView.class, "iv_back");
		ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(
				getResources(),
				YLCPResourceUtil.getDrawableId(this, "yl1_back"),
				YLDensityUtil.dip2px(this, 20.0F),
				YLDensityUtil.dip2px(this, 20.0F)));
		ivBack.setOnClickListener(this);
	}

	/**
	 * No id check is needed because the back icon is the only view given this listener.
	 */
	public void onClick(View v) {
		finish();
	}
}
