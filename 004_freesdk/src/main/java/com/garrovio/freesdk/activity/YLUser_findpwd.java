/*
 * Shows a fixed help screen giving the path where the saved account file is kept under this app's
 * package name, with a back image that closes the screen.
 */
package com.garrovio.freesdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;

public class YLUser_findpwd extends YLBaseActivity implements View.OnClickListener {

    private YLBaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_user_findpwd");
        setTitleImage("agreements", 120, 20);

        TextView findpwd = initView(TextView.class, "tv_find_pwd");
        // The path is built from getPackageName(), so each host app shows its own data directory.
        findpwd.setText("账号保存在:\n 文件管理/Android/data/" + (getPackageName()) + "/files/account.txt 文件夹下");

        ImageView ivBack = initView(ImageView.class, "iv_back");
        // The back icon is decoded downsampled to a 20dp square instead of being loaded at full
        // size.
        ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(getResources(), YLCPResourceUtil.getDrawableId(this, "yl1_back"), YLDensityUtil.dip2px(this, 20), YLDensityUtil.dip2px(this, 20)));
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // iv_back is the only view registered with this listener, so every click closes the
        // screen.
        finish();
    }
}
