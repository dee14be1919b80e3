/*
 * Runs the SDK's account registration form, in which a username, password and image auth code are
 * sent to the server through YLNormalRegisterPresenter. The form loads first and then asks for a
 * code image, which the presenter returns through setAuthCodeImage. The presenter reports back
 * through registerSuccess or registerFailed. On success the registration callback is notified, the
 * credentials are written to account.txt, and the user moves on to YLOldLoginActivity with them
 * prefilled.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLNormalRegisterPresenter;

/**
 * @描述：普通注册界面
 */

public class YLNormalRegisterActivity extends YLBaseActivity implements View.OnClickListener {
    private EditText etUsername, etPassword, etAuthCode;
    private ImageView ivAuthcode, ivDelUsername, ivDelPassword, ivDelAuthcode, ivPwdVisible;
    private TextView tvUserAgreements;
    private CheckBox checkAgreements;
    private TextView tellUser;
    private Button btFinish;
    YLNormalRegisterPresenter presenter;

    private Activity mActivity;

    public static final int READ_PHONE_STATE_PERMISSION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_normal_register");
        initView();
        // The presenter is created inside initView, so this request must follow it.
        presenter.getAuthCodeImage();


    }

    public void setAuthCodeImage(Bitmap bitmap){
        ivAuthcode.setImageBitmap(bitmap);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mActivity = this;
        presenter = new YLNormalRegisterPresenter(this);
        // The back icon is decoded down-sampled to a 20 by 20 dp target size.
        setTitleImage("zy_logo",160,26);
        ImageView ivBack = initView(ImageView.class, "iv_back");
        ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(getResources(), YLCPResourceUtil.getDrawableId(
                mActivity, "yl1_back"),
                YLDensityUtil.dip2px(mActivity, 20), YLDensityUtil.dip2px(mActivity, 20)));
        ivAuthcode = initView(ImageView.class, "iv_auth_code");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelPassword = initView(ImageView.class, "iv_delete_password");
        ivDelAuthcode = initView(ImageView.class, "iv_delete_auth_code");
        ivPwdVisible = initView(ImageView.class, "iv_password_visible");
        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");
        etAuthCode = initView(EditText.class, "et_auth_code");
        setETTextSize(etUsername,ivDelUsername);
        setETTextSize(etPassword,ivDelPassword);
        setETTextSize(etAuthCode,ivDelAuthcode);
        tvUserAgreements = initView(TextView.class, "tv_user_agreements");
        checkAgreements = initView(CheckBox.class,"checkAgreements");
        btFinish = initView(Button.class, "bt_finish");
        ivBack = initView(ImageView.class, "iv_back");
        tvUserAgreements.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivAuthcode.setOnClickListener(this);
        ivPwdVisible.setOnClickListener(this);
    }

    /**
     * The registration callback is optional and skipped when unset. The credentials are written to
     * account.txt in the app's external files directory. The login screen then receives them as
     * "username" and "password" extras.
     */
    public void registerSuccess(String username,String password) {
        if(FreePlatform.getInstance().getRegisterCallback()!=null){
            FreePlatform.getInstance().getRegisterCallback().onResult(true);
        }
        YLUtil.writeFile(mActivity.getExternalFilesDir("").getAbsolutePath() +"/account.txt",
                "\nusername:" + username + "\npassword:" + password);
        Intent intent = new Intent(mActivity, YLOldLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        startActivity(intent);
    }

    /**
     * Shows the server message, then requests a fresh code image for the next attempt.
     */
    public void registerFailed(String message) {
        YLUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
        presenter.getAuthCodeImage();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == YLCPResourceUtil.getId(mActivity, "bt_finish")) {
            // Registration is blocked until the agreement box is ticked; the inputs are trimmed
            // before going to the presenter.
            if(!checkAgreements.isChecked()){
                Toast.makeText(getApplicationContext(), "请同意用户协议方可进行注册", Toast.LENGTH_LONG).show();
                return;
            }
            presenter.finishRegister(etUsername.getText().toString().trim(),etPassword.getText().toString().trim(),etAuthCode.getText().toString().trim());

        }else if (id == YLCPResourceUtil.getId(mActivity, "iv_back")) {
            finish();

        }else if (id == YLCPResourceUtil.getId(mActivity, "iv_auth_code")) {
            // Tapping the code image fetches a new one.
            presenter.getAuthCodeImage();

        }else if (id == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
            Intent intent = new Intent(this, YLUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }else if(id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")){
            YLUtil.changePwdVisible(ivPwdVisible,etPassword);
        }
    }
}
