/*
 * Shows a server screen whose title image is set at creation. Tapping either the back image or the
 * OK button finishes the activity and returns to the previous screen.
 */
package com.garrovio.freesdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garrovio.freesdk.util.YLCPResourceUtil;

public class YLServerActivity extends YLBaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;
	private Button btOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setCV("yl1_layout_server");
		ivBack = initView(ImageView.class, "iv_back");
		btOk = initView(Button.class, "bt_ok");

		setTitleImage("yl1_title9", 180, 30);
		ivBack.setOnClickListener(this);
		btOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both ids are resolved by name on each click rather than cached in fields.
		if (id == YLCPResourceUtil.getId(this, "iv_back")) {
			finish();
		} else if (id == YLCPResourceUtil.getId(this, "bt_ok")) {
			finish();
		}
	}
}
