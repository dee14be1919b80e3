/*
 * Logs the user in on entry to a guest login screen, using one of three paths chosen from stored
 * preferences. Stored account plus token_access with login_type "1" triggers an automatic login.
 * Stored guest credentials are refilled into the form. Otherwise a new guest account is requested
 * from the presenter. The presenter, built with this activity, answers through setTouristAccount,
 * loginSuccess and loginFaired. The isSignUp flag is set only on the new-account path, and it
 * decides whether loginSuccess opens YLYoukeLoginedActivity and notifies the register callback.
 * Every click except the agreement link requires the agreement checkbox to be ticked.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLYoukeLoginPresenter;
import com.garrovio.freesdk.callback.FreeCallbackCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YLYoukeLoginActivity extends YLBaseActivity implements View.OnClickListener {

    private View viewRoot;
    private ListView lvRecordDatas;

    private EditText etUsername,etPassword;
    private ImageView ivDelUsername,ivDelPassword,ivPwdVisible;
    private Button tv_phone_login;
    private TextView tvTourist;
    private CheckBox checkAgreements;
    private LinearLayout llUsername;

    public static final String TAG = "test";
    private TextView tvUserAgreements;
    private PopupWindow popupWindow,otherLoginPop;
    private Button btRegister,btLogin;
    private TextView tvFindPwd,tvOtherLogin;
    private Activity mActivity;

    private Button oldLogin;
    /**
     * bt_login only reaches the presenter while this is true; it starts true.
     */
    private boolean isCountDwonOver = true;

    private YLYoukeLoginPresenter presenter;
    private boolean isBindPhone = true;

    /**
     * Holds the most recently created instance; it is assigned in onCreate and not cleared
     * anywhere in this class.
     */
    public static Activity instance;
    private Button tv_old_login;                          // 老用户登录
    private boolean isSignUp = false;               // 表示该用户是注册还是登录，true表示注册，false表示登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLLog.i(getClass(),"loginOncreate");
        // Set before any other work, so the instance is visible even if a later step fails.
        instance = this;

        // The layout must be set before initView looks up views by resource name.
        setCV("yl1_layout_youkelogin");
        // 初始化View
        initView();
        getIntentMessage();
        // 初始化数据
        if(YLSPUtil.getSPString(YLYoukeLoginActivity.this,"account").equals("") || YLSPUtil.getSPString(YLYoukeLoginActivity.this,"token_access").equals("")
                || !YLSPUtil.getSPString(YLYoukeLoginActivity.this,"login_type").equals("1")) {
            // 获取游客用户名密码
            if (!YLSPUtil.getSPString(mActivity,"token_access").trim().equals("") &&
                    !YLSPUtil.getSPString(mActivity,"phoneNumber").trim().equals("") &&
                    YLSPUtil.getSPString(mActivity, "account") != null &&
                    !YLSPUtil.getSPString(mActivity,"account").equals("")) {
                // These keys are the ones setTouristAccount saves, so a previously issued guest
                // account reappears here.
                etUsername.setText(YLSPUtil.getSPString(mActivity,"touristAccount"));
                etPassword.setText(YLSPUtil.getSPString(mActivity,"touristPassword"));
                etUsername.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
                etPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
            } else {
                // Requesting a new guest account marks the session as a sign-up, so a later
                // loginSuccess opens YLYoukeLoginedActivity and fires the register callback.
                presenter.touristAccount();
                isSignUp = true;
            }
        } else {
            etUsername.setText(YLSPUtil.getSPString(YLYoukeLoginActivity.this,"account"));
            // The stored token_access goes in the password argument of presenter.login, and an
            // activity indicator labelled with the account is shown while it runs.
            presenter.login(YLSPUtil.getSPString(YLYoukeLoginActivity.this,"account"),YLSPUtil.getSPString(YLYoukeLoginActivity.this,"token_access"));
            YLUtil.showActivityIndicator(mActivity,YLSPUtil.getSPString(YLYoukeLoginActivity.this,"account"),true);
        }

    }


    private int getIntentMessage() {
        return getIntent().getIntExtra("in_code",1);
    }

    /**
     * Fills the form with guest credentials from the presenter and persists them under
     * touristAccount and touristPassword, which onCreate reads on later launches.
     */
    public void setTouristAccount(String username,String password) {
        etUsername.setText(username);
        etUsername.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        etPassword.setText(password);
        etPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        YLSPUtil.putSPString(mActivity,"touristAccount",username);
        YLSPUtil.putSPString(mActivity,"touristPassword",password);
    }

    // 初始化View
    private void initView() {
        // 设置logo
        setTitleImage("zy_logo",180,30);

        // viewRoot anchors the other-login popup and is made visible again after a failed login.
        viewRoot = initView(View.class,"ll_root");
        mActivity = YLYoukeLoginActivity.this;
        tvUserAgreements = initView(TextView.class,"tv_user_agreements");
        tvUserAgreements.setOnClickListener(this);
        etUsername = initView(EditText.class,"et_username");
        etPassword = initView(EditText.class,"et_password");
        ivDelUsername = initView(ImageView.class,"iv_delete_username");
        ivDelPassword = initView(ImageView.class,"iv_delete_password");
        setETTextSize(etUsername,ivDelUsername);
        setETTextSize(etPassword,ivDelPassword);
        checkAgreements = initView(CheckBox.class,"checkAgreements");
        tv_phone_login = initView(Button.class,"tv_phone_login");
        tv_phone_login.setOnClickListener(this);
        tv_old_login = initView(Button.class,"tv_old_login");
        tv_old_login.setOnClickListener(this);

        btLogin = initView(Button.class,"bt_login");
        btLogin.setOnClickListener(this);

        initOtherLoginPop();
        // Created last in initView; onCreate only calls the presenter after initView returns.
        presenter = new YLYoukeLoginPresenter(this);

    }

    private void initOtherLoginPop() {
        View view = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity,"yl1_layout_otherlogin"),null,false);

        // The popup is 150dp square and focusable, so it takes input while shown.
        otherLoginPop = new PopupWindow(view, YLDensityUtil.dip2px(mActivity,150),YLDensityUtil.dip2px(mActivity,150),true);
        otherLoginPop.setTouchable(true);
        // Returning false leaves each touch to the popup's normal handling instead of consuming
        // it.
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity,"yl1_avatar_bg")));
    }


    // 初始化账号记录的pop
    private void initAccountRecord() {
        // 获取用户存储记录
        List<HashMap<String, Object>> list = YLUserLocalData.getUserList(YLYoukeLoginActivity.this);
        etPassword.setError(null);
        etPassword.setError(null);

        View contentView = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity,"yl1_layout_record_listview"),null,false);
        ListView lvRecordDatas = contentView.findViewById(YLCPResourceUtil.getId(mActivity,"lv_record_username"));
        // Each row shows the map's "account" value in tv_lv_show_record; other keys such as
        // "password" are read only on click.
        SimpleAdapter adapter = new SimpleAdapter(YLYoukeLoginActivity.this
                ,list == null ? new ArrayList<HashMap<String,Object>>() :list
                ,YLCPResourceUtil.getLayoutId(YLYoukeLoginActivity.this,"yl1_layout_lv_record")
                ,new String[]{"account"}
                ,new int[]{YLCPResourceUtil.getId(YLYoukeLoginActivity.this,"tv_lv_show_record")});
        lvRecordDatas.setAdapter(adapter);
        popupWindow = new PopupWindow(contentView, YLDensityUtil.dip2px(mActivity,250),YLDensityUtil.dip2px(mActivity,150),true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field on dismissal means each open builds a fresh popup with
                // current records.
                popupWindow = null;
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity,"yl1_avatar_bg")));
        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first child of the row view is taken to be the account text shown by the
                // adapter.
                etUsername.setText(((TextView)((ViewGroup)view).getChildAt(0)).getText());       // 第一个子控件就是对应账号
                // position indexes the same list the adapter was built from, so the password
                // matches the clicked account.
                etPassword.setText(list.get(position).get("password").toString());                       // password
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        // 弹出popupWindow
        popupWindow.showAsDropDown(llUsername);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Left empty so the back key does nothing; the screen is left only through its buttons or a
     * completed login.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Example: with the box unchecked, tapping bt_login shows the toast and returns before the
        // presenter is called; only tv_user_agreements gets through.
        if (checkAgreements.isChecked() == false && id != YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
            Toast.makeText(getApplicationContext(),"请同意用户协议方可进行注册",Toast.LENGTH_LONG).show();
            return;
        }
        if (id == YLCPResourceUtil.getId(mActivity,"bt_register")) {                    // 注册按钮
            Intent register = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            register.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(register);
            finish();
        } else if (id == YLCPResourceUtil.getId(mActivity,"iv_username_more")) {        // 更多账号记录
            initAccountRecord();

        } else if (id == YLCPResourceUtil.getId(mActivity,"tv_phone_login")) {         // 手机登录按钮
            Intent login = new Intent(mActivity, YLLoginActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
            finish();
        } else if (id == YLCPResourceUtil.getId(mActivity,"bt_login")) {               // 登录按钮
            if (isCountDwonOver) {
                isBindPhone = true;
                // Username and password are trimmed before login, matching how loginSuccess trims
                // its values.
                presenter.login(etUsername.getText().toString().trim(),etPassword.getText().toString().trim());
            }
        } else if (id == YLCPResourceUtil.getId(mActivity,"tv_old_login")) {
            Intent oldLogin = new Intent(mActivity, YLOldLoginActivity.class);
            oldLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(oldLogin);
            finish();
        }  else if (id == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
            Intent i = new Intent(this,YLUser_AgreementsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == YLCPResourceUtil.getId(mActivity,"tv_find_pwd")) {            // 忘记密码按钮
            Intent pwBack = new Intent(mActivity, YLPwBackActivity.class);
            pwBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(pwBack);
        } else if (id == YLCPResourceUtil.getId(mActivity,"iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible,etPassword);
        } else if (id == YLCPResourceUtil.getId(mActivity,"tv_other_login")) {
            showPopupWindow();
        } else if (id == YLCPResourceUtil.getId(mActivity,"tv_youke")) {
            presenter.touristAccount();
        }
    }

    private void showPopupWindow() {
        // The other-login popup is centred over the root view with no offset.
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER,0,0);
    }

    public void loginSuccess(String account,String nickName,String token,String reason) {
        YLLog.i(getClass(),"登录成功"+account+" "+reason);
        // Account and token saved here, together with login_type below, are what onCreate checks
        // to log in automatically next time.
        YLSPUtil.putSPString(mActivity,"account",account);
        YLSPUtil.putSPString(mActivity,"token_access",token);
        YLUser.getInstance().setPhone(nickName);
        if (isSignUp) {
            Intent intent1 = new Intent(mActivity,YLYoukeLoginedActivity.class);
            intent1.putExtra("username",account.trim());
            // The token, not a typed password, is passed under "password" both as an extra and
            // inside the bundle, and the reason goes under "s".
            intent1.putExtra("password",token.trim());
            intent1.putExtra("s",reason.trim());
            Bundle bundle = new Bundle();
            bundle.putString("username",account.trim());
            bundle.putString("password",token.trim());
            intent1.putExtras(bundle);
            startActivity(intent1);
        }
        //回调给开发者
        FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, reason);
        // Writing "1" enables the automatic-login path in onCreate on the next start.
        YLSPUtil.putSPString(mActivity,"login_type","1");
        // 判断当前是否为注册
        if (isSignUp) {
            //注册的回调给开发者
            if (FreePlatform.getInstance().getRegisterCallback() != null) {
                FreePlatform.getInstance().getRegisterCallback().onResult(true, account);
            }
        }
        finish();
    }

    public void loginFaired(String string,String reason) {
        YLUtil.showToast(mActivity,string,Toast.LENGTH_SHORT);
        // 有失败信息时回调给开发者
        if (!reason.equals("")) {
            // LOGIN_FAILURE is forwarded only with a non-empty reason; the toast above is shown in
            // every case.
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE, reason);
        }
        if (viewRoot.getVisibility() == View.INVISIBLE) {
            viewRoot.setVisibility(View.VISIBLE);
        }
        // The form is made visible so the user can retry after the failed attempt.
        viewRoot.setVisibility(View.VISIBLE);
    }

}
