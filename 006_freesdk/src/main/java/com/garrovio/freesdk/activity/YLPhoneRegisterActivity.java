/*
 * Shows an SMS-code entry screen for the phone number stored under the "account" preference, runs
 * a 60-second resend countdown, and passes the typed code to YLPhoneNumRegisterPresenter when the
 * confirm button is tapped. The countDown TextView is also the resend control. isCountDwonOver is
 * set by the timer's onFinish, or by showResend after a failed send, and it decides whether a tap
 * calls sendSMSCode. sendSMSCode posts to a URL read from preferences and reports the outcome in
 * toasts. The public loginSuccess, loginFaired, authCode and register methods turn results into
 * toasts, navigation and FreePlatform callbacks. isBindPhone, cleared by onNewIntent, decides
 * whether a login with phone "0" goes to phone binding.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.model.YLLoginModel;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneNumRegisterPresenter;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带验证码输入框 功能相同
 *
 */
public class YLPhoneRegisterActivity extends YLBaseActivity implements View.OnClickListener {
    /**
     * Root of the register layout; onNewIntent hides it, loginFaired makes it visible again, and
     * showPopupWindow centres the third-party login popup on it.
     */
    private View viewRoot;
    //界面控件
    private EditText etUsername;
    private EditText etPassword;
    private ImageView ivDelUsername;
    private ImageView ivDelPassword;
    private ImageView ivPwdVisible;
    private TextView tvTourist;
    private LinearLayout llUsername;
    private PopupWindow popupWindow;
    private TextView countDown;
    private PopupWindow otherLoginPop;
    private Button btRegister;
    private Button btLogin;
    private TextView tvFindPwd;
    private TextView tvOtherLogin;
    /**
     * Assigned to this instance in initView; every preference read, toast and
     * the SMS callback use it as their context.
     */
    private Activity mActivity;
    private ImageView ivBack;
    private YLPhoneNumRegisterPresenter presenter;
    private YLCountTimerView timeUtil;
    private CountDownTimer countDownTimer;
    /**
     * While true, loginSuccess sends a non-tourist account whose phone is "0" to
     * YLPhoneNumBindingActivity; onNewIntent sets it false, so later such logins complete here
     * instead.
     */
    private boolean isBindPhone = true;
    /**
     * True once the countdown has finished or a send has failed; a tap on countDown sends a new
     * SMS code only while it is true, and each onTick resets it to false.
     */
    private boolean isCountDwonOver = false;
    private TextView userPhone;
    private ListView lvRecordDatas;//记录列表
    private EditText et_smscode;

    private LinearLayout verificationCodeEditLinear;
    public static final String TAG = "test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLLog.i(this.getClass(), "loginOncreate");
        setCV("yl1_layout_phone_register_login");
        // Starts the 60-second countdown as soon as the screen opens, without sending a code here,
        // so a resend tap only sends after onFinish or showResend; ticks come once per second.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                // Whole seconds left, truncated: with 59500 ms remaining this shows 59.
                long time = l / 1000;
                countDown.setText(String.valueOf(time));
                countDown.setTextColor(Color.rgb(0x97, 0x97, 0x97));
                isCountDwonOver = false;
            }

            @Override
            public void onFinish() {
                // The red resend label marks countDown as able to send again.
                countDown.setText("重新发送");
                countDown.setTextColor(Color.rgb(0xff, 0, 0));
                isCountDwonOver = true;
            }
        }.start();
        initView();
    }

    /**
     * Reads the "in_code" extra, falling back to 1 when the starting intent has none; loginSuccess
     * passes 2 under the same key to the binding screen.
     */
    private int getIntentMessage() {
        return getIntent().getIntExtra("in_code", 1);
    }

    /**
     * 记录游客账号密码信息
     *
     * @param account
     * @param password
     */
    public void setTouristAccount(String account, String password) {
        // loginSuccess compares usernames with the value stored here, so a tourist account is
        // never sent to phone binding.
        YLSPUtil.putSPString(mActivity, "touristAccount", account);
        YLSPUtil.putSPString(mActivity, "touristPassword", password);
    }

    /**
     * 初始化
     */
    private void initView() {
        setTitleImage("zy_logo", 160, 26);
        viewRoot = initView(View.class, "yl1_layout_phone_register");
        // mActivity must be set before the preference reads below, which use it as their context.
        mActivity = this;

        et_smscode = initView( EditText.class,"et_smscode");
        // 0x3 equals InputType.TYPE_CLASS_PHONE, so the code field opens a phone keypad.
        et_smscode.setInputType(0x3);

        ivBack = initView(ImageView.class, "iv_back");
        ivBack.setOnClickListener(this);
        countDown = initView(TextView.class, "countDown");
        countDown.setOnClickListener(this);
        userPhone = initView(TextView.class, "userPhone");
        // Shows the number the code goes to, taken from the same "account" preference that
        // sendSMSCode and the confirm handler read.
        userPhone.setText("发送至"+YLSPUtil.getSPString(mActivity, "account").toString().trim());
        presenter = new YLPhoneNumRegisterPresenter(this);

        // The confirm button has the id bt_auth_code; onClick routes that id to
        // presenter.getAuthCode.
        Button bt_login = initView( Button.class,"bt_auth_code");
        bt_login.setOnClickListener(this);
    }

    private void initAccountRecord() {
        // The saved account list may be null; the adapter below then falls back to an empty list,
        // so the popup shows no rows.
        List<HashMap<String, Object>> list = YLUserLocalData.getUserList(this);
        etPassword.setError(null);
        // 一个自定义的布局，作为显示的内容
        etPassword.setError(null);
        View contentView = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"), null, false);
        ListView lvRecordDatas = (ListView) contentView.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        // SimpleAdapter binds each map's "account" entry to tv_lv_show_record in the row layout.
        SimpleAdapter sAdapter = new SimpleAdapter(this, list == null ? new ArrayList<HashMap<String, Object>>() : list,
                YLCPResourceUtil.getLayoutId(this, "yl1_layout_lv_record"), new String[]{"account"},
                new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});

        lvRecordDatas.setAdapter(sAdapter);
        // A 250×150 dp focusable popup, built anew on every call.
        popupWindow = new PopupWindow(contentView,
                YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true);
        // Clearing the field on dismiss means popupWindow is non-null only while the list is
        // showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });

        // Returning false leaves every touch to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The username comes from the row's first child view and the password from the
                // same list by position, so row order must match list order.
                etUsername.setText(((TextView) ((ViewGroup) view).getChildAt(0)).getText());
                etPassword.setText(list.get(position).get("password").toString());
                // Moves the cursor to the end of the filled-in username.
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();

            }

        });
        // Drops the list down beneath the username row.
        popupWindow.showAsDropDown(llUsername);
    }

    /**
     * 初始化第三方登陆pop
     */
    private void initOtherLoginPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"), null, false);
        // A 150×150 dp focusable popup; showPopupWindow displays it centred over viewRoot.
        otherLoginPop = new PopupWindow(contentView,
                YLDensityUtil.dip2px(mActivity, 150), YLDensityUtil.dip2px(mActivity, 150), true);
        otherLoginPop.setTouchable(true);
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(
                YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Hides the form and turns off the bind-phone redirect for later logins; loginFaired shows
        // the form again.
        viewRoot.setVisibility(View.INVISIBLE);
        isBindPhone = false;
        super.onNewIntent(intent);
    }

    /**
     * 禁止点击返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick and onFinish no longer update countDown once the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs after a failed send: it stops the countdown and shows the red resend label at once, so
     * the user can retry without waiting out the 60 seconds.
     */
    private void showResend() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDown.setTextColor(Color.rgb(0xff, 0, 0));
        countDown.setText("重新发送");
        isCountDwonOver = true;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime through YLCPResourceUtil, so the branches compare in
        // an if-else chain instead of a switch on constants.
        int id = v.getId();
        //手机号注册
        if (id == YLCPResourceUtil.getId(mActivity, "bt_register")) {
            Intent it = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }
        //返回
        else if (id == YLCPResourceUtil.getId(mActivity, "iv_back")) {
            // Since onBackPressed is empty, this is the only way back: it returns to
            // YLLoginActivity with CLEAR_TOP and finishes this screen.
            Intent intent = new Intent(this, YLLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            YLLog.d(this.getClass(), "click back");

            finish();
        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_username_more")) {
            initAccountRecord();
        } else if (id == YLCPResourceUtil.getId(mActivity, "countDown")) {
            YLLog.d(this.getClass(), "count down status : " + String.valueOf(isCountDwonOver));
            // Every tap restarts a fresh 60-second countdown; the old timer is cancelled first so
            // two timers never write to countDown at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long l) {
                    long time = l / 1000;
                    countDown.setText(String.valueOf(time));
                    countDown.setTextColor(Color.rgb(0x97, 0x97, 0x97));
                    isCountDwonOver = false;
                }
                @Override
                public void onFinish() {
                    countDown.setTextColor(Color.rgb(0xff, 0, 0));
                    countDown.setText("重新发送");
                    isCountDwonOver = true;
                }
            }.start();
            // A code is sent only when the flag is true at this check, as left by a finished
            // countdown or by showResend; taps while counting only restart the timer.
            if (isCountDwonOver) {
                sendSMSCode();
                isCountDwonOver = false;
            }
        }
        //忘记密码
        else if (id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")) {
            Intent it = new Intent(mActivity, YLPwBackActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);
        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_other_login")) {
            showPopupWindow();
        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_youke")) {
        } else if (id == YLCPResourceUtil.getId(mActivity, "VerificationCodeEditText")){

        } else if (id == YLCPResourceUtil.getId(mActivity, "VerificationCodeEditLinear")){
            YLLog.d(this.getClass(), "click linear ");
        } else if (id == YLCPResourceUtil.getId(mActivity, "bt_auth_code")){

            // The phone is passed as stored, while the typed code is trimmed.
            String phone = YLSPUtil.getSPString(mActivity, "account");
            YLLog.d(this.getClass(), "bt_login clicked "+phone+" "+et_smscode.getText().toString());
            presenter.getAuthCode(phone, et_smscode.getText().toString().trim());
        }

    }

    private void showPopupWindow() {
        // Shows the popup built by initOtherLoginPop, centred on screen.
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }

    public void loginSuccess(String username, String phone, String password, String extra, String errordesc) {
        // Phone "0" on a non-tourist account, while isBindPhone holds, opens
        // YLPhoneNumBindingActivity with in_code 2 and keeps this screen open; a username equal to
        // the stored touristAccount takes the else branch and finishes the login.
        if (phone != null && phone.equals("0") &&
                isBindPhone && !(username.trim().equals(YLSPUtil.getSPString(mActivity, "touristAccount")))) {
            Intent it = new Intent(mActivity, YLPhoneNumBindingActivity.class);
            it.putExtra("username", username.trim());
            it.putExtra("password", password.trim());
            it.putExtra("in_code", 2);
            startActivity(it);
        } else {
            YLLog.d(this.getClass(), "loginSuccess " + errordesc);
            // Only the exact description "注册成功" counts as a registration: the optional register
            // callback gets true and the username, and the toast says registered instead of logged
            // in.
            if (errordesc != null && errordesc.equals("注册成功")) {
                if (FreePlatform.getInstance().getRegisterCallback() != null) {
                    FreePlatform.getInstance().getRegisterCallback().onResult(true, username);
                }
                YLUtil.showToast(mActivity, "账号" + phone + "注册成功", Toast.LENGTH_LONG);
            } else {
                YLUtil.showToast(mActivity, "账号" + phone + "登录成功", Toast.LENGTH_LONG);
            }
            // Closes the login screen through its static instance, records the phone on YLUser,
            // reports LOGIN_SUCCESS with extra, then finishes this screen.
            YLLoginActivity.instance.finish();
            YLUser.getInstance().setPhone(phone);
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, extra);
            finish();
        }
    }

    public void loginFaired(String errordesc, String extra) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        // An empty extra skips the LOGIN_FAILURE callback and leaves only the toast.
        if (!extra.equals("")) {
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE, extra);
        }
        // Makes the form visible again in case onNewIntent hid it.
        if (viewRoot.getVisibility() == View.INVISIBLE) {
            viewRoot.setVisibility(View.VISIBLE);
        }
        viewRoot.setVisibility(View.VISIBLE);
    }

    public void authCodeSuccess(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        timeUtil.start();
        // Clears the code field and makes it editable for the new code.
        et_smscode.setText("");
        et_smscode.setFocusable(true);
        et_smscode.setFocusableInTouchMode(true);
    }

    public void authCodeFailed(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
    }

    public void registerSuccess(String account, String password) {
        YLUtil.showToast(mActivity, "账号" + account + "注册成功", Toast.LENGTH_LONG);
        // Returns to YLLoginActivity with CLEAR_TOP, passing account and password as extras; this
        // screen is not finished here.
        Intent it = new Intent(mActivity, YLLoginActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("username", account);
        it.putExtra("password", password);
        startActivity(it);
    }

    public void registerFailed(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_LONG);
    }

    /**
     * 验证码获取
     */
    public void sendSMSCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Account and phone both carry the same stored value.
        params.put("account", YLSPUtil.getSPString(mActivity, "account").toString().trim());
        params.put("phone", YLSPUtil.getSPString(mActivity, "account").toString().trim());
        //保存手机号
        YLSPUtil.putSPString(this, "phoneNumber", YLSPUtil.getSPString(mActivity, "account").toString().trim());
        // The endpoint URL is itself read from the "getAuthCode" preference.
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(mActivity, "getAuthCode"), params, new YLSimpleCallback(mActivity) {
            @Override
            public void onSuccess(Response response, Object o) {
                //             取得json里的值
                // 只处理String回来的数据 如果有其他格式的数据就不处理
                if (o instanceof String) {
                    // Non-String results are ignored; for a String, the server's errordesc is
                    // shown as a toast whatever errorcode holds.
                    String json = o.toString();
                    FreeLoginResponedEntity response111 = YLJSONUtil.fromJson(json, FreeLoginResponedEntity.class);
                    if (response111.getErrorcode().equals("1")) {
                        YLUtil.showToast(mActivity, response111.getErrordesc(), Toast.LENGTH_SHORT);
                    } else {
                        YLUtil.showToast(mActivity, response111.getErrordesc(), Toast.LENGTH_SHORT);

                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // An error response and a network failure are handled alike: hide the indicator,
                // show the failure toast and enable resend through showResend.
                YLUtil.hideActivityIndicator(mActivity);
                YLUtil.showToast(mActivity, "验证码发送失败", Toast.LENGTH_SHORT);
                showResend();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(YLLoginModel.class, "登录没网络:" + e);
                if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                }
                YLUtil.hideActivityIndicator(mActivity);
                YLUtil.showToast(mActivity, "验证码发送失败", Toast.LENGTH_SHORT);
                showResend();
            }
        });
    }
    /**
     * 以下是自定义VerificationCodeEditText ， 为扩展，暂还未使用
     */
    private void initPaint() {
    }

    private void initAttrs(AttributeSet attrs) {
    }
}
