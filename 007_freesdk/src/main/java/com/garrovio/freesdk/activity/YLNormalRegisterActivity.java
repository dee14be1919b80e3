/*
 * Runs the registration screen for an account protected by an image auth code, which the user must
 * enter before the agreement-gated finish button submits the form. onCreate inflates the layout,
 * then initView wires the views and builds a presenter that holds this activity; the first
 * auth-code request must come after that. The presenter reports back through the public
 * setAuthCodeImage, registerSuccess and registerFailed methods. On success, the host's register
 * callback is notified, the credentials are recorded and the screen closes. On failure, a fresh
 * auth code is requested.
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

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLNormalRegisterPresenter;

public class YLNormalRegisterActivity extends YLBaseActivity implements View.OnClickListener{
    private ImageView ivAuthcode,ivDelUsername,ivDelPassword,ivDelAuthcode,ivPwdVisible;
    private EditText etUsername,etPassword,etAuthCode;
    private TextView tvUserAgreements;
    private CheckBox checkAgreements;
    private TextView tellUser;
    YLNormalRegisterPresenter presenter;
    private Button btFinish;
    private Activity mActivity;
    public final static int READ_PHONE_STATE_PERMISSION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up by resource name in initView, so the layout must be set first.
        setCV("yl1_layout_normal_register");
        initView();
        // presenter is only created inside initView, so this first auth-code request has to follow
        // that call.
        presenter.getAuthCodeImage();
    }

    public void setAuthCodeImage(Bitmap bitmap) {
        ivAuthcode.setImageBitmap(bitmap);
    }

    private void initView() {
        mActivity = this;
        // The presenter receives this activity so its results can come back through the public
        // methods below.
        presenter = new YLNormalRegisterPresenter(this);

        setTitleImage("zy_logo",160,26);

        // The back arrow is decoded down-sampled to a 20dp by 20dp target rather than loaded at
        // full size.
        ImageView ivBack = initView(ImageView.class, "iv_back");                // 返回按钮
        ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(getResources(),
                YLCPResourceUtil.getDrawableId(mActivity,"yl1_back"), YLDensityUtil.dip2px(mActivity,20),YLDensityUtil.dip2px(mActivity,20)));

        ivAuthcode = initView(ImageView.class, "iv_auth_code");
        ivDelUsername = initView(ImageView.class,"iv_delete_username");
        ivDelPassword = initView(ImageView.class,"iv_delete_password");
        ivDelAuthcode = initView(ImageView.class,"iv_delete_auth_code");
        ivPwdVisible = initView(ImageView.class,"iv_password_visible");           // 密码可见按钮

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

        // Only these five views get this class as click listener, so onClick handles nothing else.
        tvUserAgreements.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivAuthcode.setOnClickListener(this);
        ivPwdVisible.setOnClickListener(this);
    }

    // 注册成功调用
    public void registerSuccess(String username,String password) {
        //返回结果给开发者
        if (FreePlatform.getInstance().getRegisterCallback() != null) {
            // The host is told of the success with the new username only when it registered a
            // callback; otherwise the step is skipped silently.
            FreePlatform.getInstance().getRegisterCallback().onResult(true,username);
        }
        // Writes a username line and a password line to account.txt under the app's external files
        // directory.
        YLUtil.writeFile(mActivity.getExternalFilesDir("").getAbsolutePath()+"/account.txt","\nusername:"+username+"\npassword:"+password);
        // Any login_type other than "1" makes YLYoukeLoginActivity skip its stored-token
        // auto-login on the next start.
        YLSPUtil.putSPString(mActivity,"login_type","3");
        YLUser.getInstance().setAccount(username);
        YLUser.getInstance().setAccount(username);
        YLUtil.showToast(mActivity,"账号"+username+"注册成功",Toast.LENGTH_LONG);

        finish();
    }
    // 注册失败调用
    public void registerFailed(String errordesc) {
        YLUtil.showToast(mActivity,errordesc,Toast.LENGTH_SHORT);
        // Each failure fetches a new auth code, so the user must type the freshly shown image to
        // retry.
        presenter.getAuthCodeImage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the finish button is blocked while the agreement is unchecked; back, refresh,
        // agreement link and visibility toggle still work.
        if (checkAgreements.isChecked() == false && id == YLCPResourceUtil.getId(mActivity, "bt_finish")) {
            Toast.makeText(getApplicationContext(),"请同意用户协议方可进行注册",Toast.LENGTH_LONG).show();
            return;
        }
        if (id == YLCPResourceUtil.getId(mActivity,"bt_finish")) {                 // 注册并登录
            // All three fields are trimmed before being passed on, so leading or trailing spaces
            // never reach the presenter.
            presenter.finishRegister(etUsername.getText().toString().trim(), etPassword.getText().toString().trim(), etAuthCode.getText().toString().trim());

        } else if (id == YLCPResourceUtil.getId(mActivity,"iv_back")) {             // 退出按钮
            //跳转到登录界面
            Intent login = new Intent(mActivity, YLOldLoginActivity.class);
            // Empty username and password extras are sent, so the login screen opens without any
            // prefilled credentials.
            login.putExtra("username","");
            login.putExtra("password","");
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
            finish();
        } else if (id == YLCPResourceUtil.getId(mActivity,"iv_auth_code")) {            // 点击刷新验证码
            presenter.getAuthCodeImage();

        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
            Intent i = new Intent(this,YLUser_AgreementsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == YLCPResourceUtil.getId(mActivity,"iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible,etPassword);
        }
    }

}
