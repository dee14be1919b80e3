/*
 * Registration screen that takes a username, a password and a picture code. It asks the presenter
 * for a code image on create, after each failed attempt, and on each tap of the image. The finish
 * button hands the three trimmed entries to YLNormalRegisterPresenter. registerSuccess sends the
 * new credentials to YLLoginActivity as the "username" and "password" extras, which its
 * onNewIntent reads to start an automatic login. setAuthCodeImage and registerFailed are the
 * public methods that take the presenter's results.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLNormalRegisterPresenter;

public class YLNormalRegisterActivity extends YLBaseActivity implements View.OnClickListener {
    private ImageView ivPwdVisible;
    private EditText etUsername, etPassword, etAuthCode;
    private Button btFinish;
    private TextView tvUserAgreements;
    YLNormalRegisterPresenter presenter;
    private Activity mActivity;
    private ImageView ivAuthcode;
    private ImageView ivDelUsername;
    private ImageView ivDelPassword;
    private ImageView ivDelAuthcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_normal_register");
        initView();
        // Must follow initView, which creates the presenter and binds ivAuthcode, the view that
        // setAuthCodeImage fills.
        presenter.getAuthCodeImage();

    }

    /**
     * Shows the fetched code image in "iv_auth_code". The bitmap replaces any earlier one.
     */
    public void setAuthCodeImage(Bitmap bitmap) {
        ivAuthcode.setImageBitmap(bitmap);
    }

    private void initView() {
        mActivity = this;
        presenter = new YLNormalRegisterPresenter(this);
        setTitleImage("yl1_title3", 180, 30);

        ImageView ivBack = initView(ImageView.class, "iv_back");
        // The back icon is decoded from "yl1_back" and sampled for 20 x 20 dp, converted to px.
        ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(getResources(),
                YLCPResourceUtil.getDrawableId(mActivity, "yl1_back"), YLDensityUtil.dip2px(mActivity, 20), YLDensityUtil.dip2px(mActivity, 20)));
        ivAuthcode = initView(ImageView.class, "iv_auth_code");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelPassword = initView(ImageView.class, "iv_delete_password");
        ivDelAuthcode = initView(ImageView.class, "iv_delete_auth_code");
        ivPwdVisible = initView(ImageView.class, "iv_password_visible");
        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");
        etAuthCode = initView(EditText.class, "et_auth_code");
        // Each of the three fields gets its own clear icon through the YLBaseActivity helper.
        setETTextSize(etUsername, ivDelUsername);
        setETTextSize(etPassword, ivDelPassword);
        setETTextSize(etAuthCode, ivDelAuthcode);

        tvUserAgreements = initView(TextView.class, "tv_user_agreements");
        btFinish = initView(Button.class, "bt_finish");
        ivBack = initView(ImageView.class, "iv_back");
        tvUserAgreements.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivAuthcode.setOnClickListener(this);
        ivPwdVisible.setOnClickListener(this);


    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if YLLoginActivity is already in the task, the activities
     * above it, this one included, are removed. This method does not call finish itself.
     */
    public void registerSuccess(String username, String password) {
        Intent intent = new Intent(mActivity, YLLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        startActivity(intent);
    }

    /**
     * Shows the error text and requests a new code image after each failed registration.
     */
    public void registerFailed(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        presenter.getAuthCodeImage();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Ids are compared by resource name in turn. The user agreements screen is opened with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (i == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
            Intent intent = new Intent(this, YLUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (i == YLCPResourceUtil.getId(mActivity, "bt_finish")) {
            // The presenter gets three trimmed entries in this order: username, password, picture
            // code.
            presenter.finishRegister(etUsername.getText().toString().trim(), etPassword.getText().toString().trim(), etAuthCode.getText().toString().trim());
        } else if (i == YLCPResourceUtil.getId(mActivity, "iv_back"))
            finish();
        else if (i == YLCPResourceUtil.getId(mActivity, "iv_auth_code"))
            presenter.getAuthCodeImage();
        else if (i == YLCPResourceUtil.getId(mActivity, "iv_password_visible"))
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);

    }


}
