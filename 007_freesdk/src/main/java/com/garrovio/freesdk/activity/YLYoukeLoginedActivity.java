package com.garrovio.freesdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 游客注册成功后展示新账号和密码，提醒用户保存
 */
public class YLYoukeLoginedActivity extends YLBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_youke_logined");
        setTitleImage("zy_logo", 180, 30);
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        initView(TextView.class, "tv_youke_account").setText("账号：" + username);
        initView(TextView.class, "tv_youke_password").setText("密码：" + password + "\n请牢记您的账号和密码");
        initView(Button.class, "bt_youke_ok").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
