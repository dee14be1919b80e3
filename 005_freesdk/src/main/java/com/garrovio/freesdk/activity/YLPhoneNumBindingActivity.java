/*
 * Binds a phone number to the account passed in the intent. The user asks for a verification code
 * and then submits the binding through YLPhoneNumBindingPresenter, which reports back through
 * authCodeSuccess, authCodeFailed, bindSuccess and bindFailed. The in_code extra decides where
 * success or cancel leads: 1 reports to FreePlatform.freeCallback, while other values return to
 * YLLoginActivity with credentials and in_code 3. The back key is ignored, so the screen closes
 * only by the back icon, cancel, or a successful binding.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneNumBindingPresenter;
import com.garrovio.freesdk.callback.FreeCallbackCode;

public class YLPhoneNumBindingActivity extends YLBaseActivity implements View.OnClickListener {
    private EditText etPhoneNum;
    private EditText etAuthCode;
    private Button btGetAuthCode;
    private ImageView ivBack;
    private ImageView ivDelUsername;
    private ImageView ivDelAuthCode;
    private YLCountTimerView timeUtil;
    private Activity mActivity;
    private String username;
    private String password;
    private Button btBinding;
    private Button btCancel;
    private YLPhoneNumBindingPresenter presenter;
    /**
     * in_code defaults to 2 when the extra is absent. The values 1 and 2 pick the branches in
     * bindSuccess and in the cancel button.
     */
    private int in_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_phonenum_binding");
        getMessageByIntent();
        initView();
    }



    /**
     * The back icon is bound here as well as the extras being read. A missing or empty username or
     * password shows a toast and calls finish, but finish only schedules the close, so onCreate
     * still goes on to initView.
     */
    private void getMessageByIntent() {
        ivBack = initView(ImageView.class, "iv_back");
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        in_code = intent.getIntExtra("in_code",2);
        if (username==null||password==null||username.equals("")||password.equals("")){
            YLUtil.showToast(this, "需要绑定的账号无效", Toast.LENGTH_SHORT);
            finish();
        }
    }

    private void initView() {
        mActivity = this;
        presenter = new YLPhoneNumBindingPresenter(this);
        setTitleImage("yl1_title4",180,30);
        etPhoneNum = initView(EditText.class, "et_phone_number");
        etAuthCode = initView(EditText.class, "et_auth_code");
        btGetAuthCode = initView(Button.class, "bt_get_auth_code");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelAuthCode = initView(ImageView.class, "iv_delete_auth_code");
        // The countdown is tied to the get-code button and starts only after a code has been sent
        // successfully.
        timeUtil = new YLCountTimerView(this, btGetAuthCode);
        setETTextSize(etPhoneNum,ivDelUsername);
        setETTextSize(etAuthCode,ivDelAuthCode);
        btBinding = initView(Button.class, "bt_binding");
        btCancel = initView(Button.class, "bt_cancel");
        btBinding.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btGetAuthCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * After a code is sent, the countdown restarts and the code field is cleared and focused for
     * entry.
     */
    public void authCodeSuccess(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        timeUtil.start();
        etAuthCode.setText("");
        etAuthCode.setFocusable(true);
        etAuthCode.setFocusableInTouchMode(true);
        etAuthCode.requestFocus();
    }

    public void authCodeFailed(String errordesc) {
        YLUtil.showToast(mActivity,errordesc,Toast.LENGTH_SHORT);
    }

    /**
     * When in_code is not 1, login reopens with the phone as username, the new password and
     * in_code 3, using CLEAR_TOP. When in_code is 1, the local user list is updated with the phone
     * and BOUND_PHONE is reported. In both cases the user's phone flag is set to "1" and the
     * screen closes.
     */
    public void bindSuccess(String errordesc,String phone,String password){
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        if(in_code!=1){
            Intent intent = new Intent(mActivity, YLLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("username",phone);
            intent.putExtra("password",password);
            intent.putExtra("in_code",3);
            startActivity(intent);
        }else{
            YLUserLocalData.changeUserlist(this,phone);
            FreePlatform.freeCallback.onResult(FreeCallbackCode.BOUND_PHONE,"绑定成功");
        }
        YLUser.getInstance().setPhone("1");
        finish();

    }

    /**
     * The screen stays open on failure so the user can correct the input and try again, while
     * BOUND_PHONE_FAILD is still reported.
     */
    public void bindFailed(String errordesc){
        YLUtil.showToast(mActivity,errordesc,Toast.LENGTH_SHORT);
        FreePlatform.freeCallback.onResult(FreeCallbackCode.BOUND_PHONE_FAILD,"绑定失败");
    }

    @Override
    public void onBackPressed() {
        // the back key is disabled on this screen
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up by name at runtime through YLCPResourceUtil, so they are not
        // compile-time constants and are compared with an if chain instead of a switch.
        if (id==YLCPResourceUtil.getId(mActivity,"iv_back")){
            finish();
        }else if (id==YLCPResourceUtil.getId(mActivity,"bt_get_auth_code")){
            presenter.getAuthCode(etPhoneNum.getText().toString().trim());
        }else if (id==YLCPResourceUtil.getId(mActivity,"bt_binding")){
            presenter.bindPhone(username,etPhoneNum.getText().toString().trim(),etAuthCode.getText().toString().trim(),password);
        }else if (id==YLCPResourceUtil.getId(mActivity,"bt_cancel")){
            // Only in_code 2 goes back to login with the original username and password. Every
            // other value just closes the screen.
            if(in_code==2){
                Intent intent = new Intent(mActivity, YLLoginActivity.class);
                YLLog.i(getClass(),"username1"+username);
                intent.putExtra("username", username);
                intent.putExtra("password", password);
                intent.putExtra("in_code",3);
                startActivity(intent);
            }
            finish();
        }
    }

}
