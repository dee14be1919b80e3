/*
 * Runs the SDK's phone-number login screen and reports the outcome to the host game through
 * FreePlatform.freeCallback. onCreate builds the views, creates the YLLoginPresenter, and may log
 * in at once. If shared preferences hold both an account and an access token, the form is hidden
 * and that saved pair is passed to the presenter. The presenter later calls back into loginSuccess
 * or loginFaired. The Login button does not log in directly: sendSMSCode posts the typed number to
 * a URL stored in preferences. A successful reply hands the user on to YLPhoneRegisterActivity.
 * The activity leaves the back stack only through finish(), as in loginSuccess or the other-login
 * branch.
 */
package com.garrovio.freesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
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
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.model.YLLoginModel;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.util.YlToast;
import com.garrovio.freesdk.ylpresenter.YLLoginPresenter;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述：登陆界面
 */
public class YLLoginActivity extends YLBaseActivity implements View.OnClickListener{
    private EditText etUsername;
    public static final String TAG = "test";
    private LinearLayout llUsername;
    private ListView lvRecordDatas;
    private PopupWindow popupWindow;
    private EditText etPassword;
    private Button btLogin;
    private ImageView ivDelUsername, ivDelPassword, ivPwdVisible;
    private TextView tvUserAgreements, tvFindPwd, tvTourist;
    private Button btRegister;
    private Activity mActivity;
    private View viewRoot;
    private TextView tvOtherLogin;
    private PopupWindow otherLoginPop;
    private YLLoginPresenter presenter;
    private boolean isBindPhone = true;
    /**
     * Set in onCreate to the newest instance, so other code can reach this screen statically; it
     * is never cleared here.
     */
    public static Activity instance;
    private CheckBox checkAgreements;
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        // The layout is loaded by resource name. It must come before initView, which looks up
        // every child view inside it.
        setCV("yl1_layout_login");
        initView();
        // Runtime permission requests exist only from API 23. Request code 100 must match the case
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},100);
        }

        YLLog.i(getClass(), " in in in ");
        // Prefills only a saved account that passes checkPhoneNumber, so an account such as "abc"
        // is not placed in the phone-only field.
        if(checkPhoneNumber(YLSPUtil.getSPString(this, "account"))) {
            etUsername.setText(YLSPUtil.getSPString(this, "account"));
        }
        getIntentMessage();

        // Auto-login runs only when both preference values are non-empty. The root view is hidden
        // meanwhile, and loginFaired makes it visible again if the saved token is rejected.
        if(!YLSPUtil.getSPString(this, "account").equals("") &&
                !YLSPUtil.getSPString(this, "token_access").equals("")) {
            viewRoot.setVisibility(View.INVISIBLE);
            etUsername.setText(YLSPUtil.getSPString(this, "account"));
            presenter.login(YLSPUtil.getSPString(this, "account"),
                    YLSPUtil.getSPString(this, "token_access"));
            YLUtil.showActivityIndicator(mActivity,YLSPUtil.getSPString(this, "account"),true);

        }
        YLLog.i(getClass()," check account " + YLSPUtil.getSPString(this, "account"));
    }

    /**
     * Reads the "in_code" extra, defaulting to 1 when the starting intent lacks it.
     */
    private int getIntentMessage() {
        Intent intent =  getIntent();
        return intent.getIntExtra("in_code",1);
    }

    /**
     * Saves the tourist credentials in preferences before logging in with them through the
     * presenter.
     */
    public void setTouristAccount(String account,String pwd){
        YLSPUtil.putSPString(mActivity,"touristAccount",account);
        YLSPUtil.putSPString(mActivity,"touristPassword",pwd);
        presenter.login(account,pwd);
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitleImage("zy_logo",66,10);
        viewRoot = initView(View.class, "ll_root");
        mActivity = this;
        llUsername = initView(LinearLayout.class, "ll_username");
        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        tvOtherLogin = initView(TextView.class,"tv_other_login");
        tvTourist = initView(TextView.class,"tv_youke");
        tvTourist.setOnClickListener(this);
        checkAgreements = initView(CheckBox.class,"checkAgreements");
        setETTextSize(etUsername,ivDelUsername);

        btRegister = initView(Button.class, "bt_register");
        btRegister.setOnClickListener(this);
        btLogin = initView(Button.class, "bt_login");
        YLLog.d(getClass(),etUsername.getText().toString().trim());
        tvFindPwd = initView(TextView.class, "tv_find_pwd");
        tvUserAgreements = initView(TextView.class, "tv_user_agreements");
        tvUserAgreements.setOnClickListener(this);
        RelativeLayout ivUserNameMore = initView(RelativeLayout.class, "iv_username_more");
        btLogin.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
        // The phone input type gives a numeric keypad, matching the 11-digit check in
        // checkPhoneNumber.
        etUsername.setInputType(InputType.TYPE_CLASS_PHONE);
        ivUserNameMore.setOnClickListener(this);
        initOtherLoginPop();
        presenter = new YLLoginPresenter(this);
    }

    /**
     * Builds a 150 by 150 dp popup once here; showPopupWindow shows it centred on the root view.
     */
    private void initOtherLoginPop() {
        View view = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"),
                null, false);
        otherLoginPop = new PopupWindow(view,
                YLDensityUtil.dip2px(mActivity, 150), YLDensityUtil.dip2px(mActivity, 150), true);
        otherLoginPop.setTouchable(true); // 设置popupwindow可点击
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity,
                "yl1_avatar_bg")));
    }

    /**
     * Builds a fresh 250 by 150 dp dropdown of stored accounts on each tap of the "more" control
     * and shows it under the username row. The list view here is a local, not the lvRecordDatas
     * field.
     */
    private void initAccountRecord() {
        List<HashMap<String, Object>> list = YLUserLocalData.getPhoneList(this);
        YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview");
        View view = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"),
                null, false);
        ListView lvRecordDatas = (ListView) view.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        SimpleAdapter simpleAdapter = new SimpleAdapter(
                this,
                null == list ? new ArrayList() : list,
                YLCPResourceUtil.getLayoutId(this, "yl1_layout_lv_record"),
                new String[]{"account"},
                new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});
        lvRecordDatas.setAdapter(simpleAdapter);

        popupWindow = new PopupWindow(view,
                YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field on dismiss lets the next tap build a new popup with the
                // current account list.
                popupWindow = null;
            }
        }); // 设置popupwindow关闭监听
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity,
                "yl1_avatar_bg")));
        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the text of the row's first child, so the row layout must keep its account
                // TextView as child 0. The cursor is then moved to the end of the copied text.
                etUsername.setText(((TextView) ((ViewGroup) view).getChildAt(0)).getText());
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(llUsername);
    }

    /**
     * Re-logs in with username and password extras only when both are non-empty and preferences
     * already hold a non-empty account and token. Otherwise the intent is passed on to the
     * superclass without any login.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String getUsername = intent.getStringExtra("username");
        String getPassword = intent.getStringExtra("password");
        if (getUsername != null && getPassword != null && !getUsername.equals("") && !getPassword.equals("")) {
            if (!YLSPUtil.getSPString(this, "account").equals("")
                    && !YLSPUtil.getSPString(this, "token_access").equals("")) {
                YLUtil.showActivityIndicator(mActivity, getUsername, true);
                presenter.login(getUsername, getPassword);
            }

        }
        super.onNewIntent(intent);
    }


    @Override
    public void onBackPressed() {
        // 登录界面屏蔽返回键
    }

    /**
     * Resource ids are resolved by name at runtime and are not constants, so views are matched
     * with an if-else chain instead of a switch.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == YLCPResourceUtil.getId(mActivity, "bt_register")) {
            Intent intent = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_username_more")) {
            initAccountRecord();

        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
            Intent intent = new Intent(this, YLUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == YLCPResourceUtil.getId(mActivity, "bt_login")) {
            /**
             * 发送短信验证码接口
             */
            isBindPhone = true;
            sendSMSCode();

        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")) {
            Intent intent = new Intent(mActivity, YLPwBackActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);

        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_other_login")) {
            // Switches to the older login screen with empty credential extras and finishes this
            // one.
            Intent intent = new Intent(mActivity, YLOldLoginActivity.class);
            intent.putExtra("username", "");
            intent.putExtra("password", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if(id == YLCPResourceUtil.getId(mActivity, "tv_youke")){
            presenter.touristAccount();
        }
    }

    private void showPopupWindow() {
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a welcome toast, stores the phone on the YLUser singleton, and passes the server's raw
     * result string to the host callback before closing the screen.
     */
    public void loginSuccess(String username,String phone,String password,String result){
        YlToast.makeText(this, username + ",欢迎进入游戏", Toast.LENGTH_SHORT).show();
        YLUser.getInstance().setPhone(phone);
        // 登录成功回调
        FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS,result);
        finish();
    }

    public void loginFaired(String message,String result) {
        YLUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
        // An empty result string suppresses the failure callback, so only the toast is shown; the
        // hidden form is made visible again either way.
        if(!result.equals("")) FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE,result);

        YLLog.i(getClass(),"loginFaired " + result + " errordesc " + message);
        viewRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 发送短信验证码方法
     */

    public void sendSMSCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("account", etUsername.getText().toString().trim());
        params.put("phone",etUsername.getText().toString().trim());
        YLSPUtil.putSPString(this,"phoneNumber",etUsername.getText().toString().trim());
        YLOkHttpHelper.getInstance().post(
                YLSPUtil.getSPString(mActivity, "getAuthCode"),
                params, new YLSimpleCallback(mActivity) {
                    @Override
                    public void onSuccess(Response response, Object data) {
                        // Replies whose data is not a String are ignored, with no toast.
                        if (data instanceof String) {
                            String json = data.toString();
                            FreeLoginResponedEntity e = YLJSONUtil.fromJson(json, FreeLoginResponedEntity.class);
                            if (e.getErrorcode().equals("1")) {
                                // 用户的手机号绑定操作
                                YLUser.getInstance().setAccount(etUsername.getText().toString().trim());
                                YLSPUtil.putSPString(mActivity,"account",etUsername.getText().toString().trim());
                                Intent intent = new Intent(mActivity, YLPhoneRegisterActivity.class);
                                startActivity(intent);
                                YLUtil.showToast(mActivity, e.getErrordesc(), Toast.LENGTH_SHORT);
                            } else {
                                YLUtil.showToast(mActivity, e.getErrordesc(), Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        YLUtil.hideActivityIndicator(mActivity);
                        YLUtil.showToast(mActivity, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        YLLog.i(YLLoginModel.class, "登录没网络:" + e);
                        // Only unknown-host and timeout failures get a message; other exceptions
                        // are just logged. The indicator is hidden in every case.
                        if (e instanceof UnknownHostException) {
                            YLUtil.showToast(mActivity, "网络连接失败，请检查网络", Toast.LENGTH_SHORT);
                        } else if (e instanceof SocketTimeoutException) {
                            YLUtil.showToast(mActivity, "网络连接超时，请稍后重试", Toast.LENGTH_SHORT);
                        }
                        YLUtil.hideActivityIndicator(mActivity);
                    }
                });
    }

    /**
     * Broadcasts SERVER_BROAD_ACTION with isShowFloat set to true for whatever receiver shows the
     * floating control.
     */
    public void showFloat(){
        Intent mIntent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);
        mIntent.putExtra("isShowFloat",true);
        mActivity.sendBroadcast(mIntent);
    }

    /**
     * Accepts exactly 11 digits starting with 1: "12345678901" matches, while "1234567890" (10
     * digits) and "22345678901" do not. The pattern is compiled on each call.
     */
    public static boolean checkPhoneNumber(String phoneNumber) {
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grantResults array counts as denied, and denial brings up a long toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    YLLog.i(YLNormalRegisterActivity.class,  " state 3 ");
                } else {
                    YLUtil.showToast(mActivity,"请在应用权限管理内打开电话权限方可进行普通账号注册。",Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }
}
