/*
 * Sends a name and an auth entry from this screen to the presenter, together with the account
 * saved in preferences. It reports success back to the screen that opened it. The presenter is
 * created with this activity, and onSuccess is the public method that closes the screen with a
 * result. The back image only finishes, so it sets no result.
 */
package com.garrovio.freesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.ylpresenter.YLAuthPresenter;

public class YLAuthActivity extends YLBaseActivity implements View.OnClickListener {
    private Button btAuth;
    private EditText etName;
    private EditText etAuth;
    private YLAuthPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_auth");
        initView();
    }

    private void initView() {
        setTitleImage("yl1_title8", 180, 30);
        presenter = new YLAuthPresenter(this);
        etName = initView(EditText.class, "et_name");
        etAuth = initView(EditText.class, "et_auth");
        etAuth.setTag("no");
        ImageView ivBack = initView(ImageView.class, "iv_back");
        btAuth = initView(Button.class, "bt_auth");
        btAuth.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are looked up by resource name on each click. The presenter gets its arguments in
        // this order: the account from the "account" preference, the trimmed auth entry, then the
        // trimmed name.
        if (id == YLCPResourceUtil.getId(this, "bt_auth"))
            presenter.auth(
                    YLSPUtil.getSPString(this, "account"),
                    etAuth.getText().toString().trim(),
                    etName.getText().toString().trim());
        else if (id == YLCPResourceUtil.getId(this, "iv_back"))
            finish();
    }

    public void onSuccess() {
        Intent intent = new Intent();
        intent.putExtra("isOK", true);
        // Result code 1 plus the "isOK" extra is the pair YLAuthenticationActivity checks, along
        // with its request code 1, before it closes itself.
        setResult(1, intent);
        finish();
    }
}
