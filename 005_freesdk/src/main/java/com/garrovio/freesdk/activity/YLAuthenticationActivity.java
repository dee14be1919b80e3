/*
 * Prompt screen that lets the user go on without auth or open the auth screen. It closes itself
 * once that screen reports success. YLAuthActivity is started for request code 1, and
 * onActivityResult finishes this screen only for request 1, result 1 and a true "isOK" extra.
 * Whichever way the screen closes, onDestroy then asks FreePlatform to start the float.
 */
package com.garrovio.freesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;

public class YLAuthenticationActivity extends YLBaseActivity implements View.OnClickListener {
    private Button btNext;
    private Button btCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_authentication");
        initView();
    }

    private void initView() {
        setTitleImage("yl1_title8", 180, 30);
        btNext = initView(Button.class, "bt_next");
        // This field is bound to the "bt_auth" id, and that button is the one that opens
        // YLAuthActivity.
        btCancel = initView(Button.class, "bt_auth");
        btNext.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == YLCPResourceUtil.getId(this, "bt_next")) {
            finish();
        } else if (id == YLCPResourceUtil.getId(this, "bt_auth")) {
            Intent intent = new Intent(this, YLAuthActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 实名认证界面返回成功后关闭
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // The default is true, so a result of 1 without the extra still closes this screen.
            // data is read without a null check here.
            boolean isOK = data.getBooleanExtra("isOK", true);
            if (isOK) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy on every exit, both from "bt_next" and after a successful
        // auth.
        FreePlatform.getInstance().startFloat();
    }
}
