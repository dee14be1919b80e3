/*
 * Shows the screen where the user enters the SMS code sent to a stored phone number, and sends
 * that code for checking. onCreate starts a 60-second countdown on the countDown label and wires
 * the code field, so the keyboard's Done action passes the saved "phoneNumber" and the typed code
 * to the presenter. Tapping the label after the countdown ends restarts it and calls sendSMSCode,
 * which posts the stored account and, on success, opens this activity again. The presenter reports
 * results through the public callbacks such as loginSuccess and loginFaired. Two flags carry state
 * between these paths: isCountDwonOver links the timer callbacks to onClick, and isBindPhone links
 * onNewIntent and the login button to loginSuccess.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.garrovio.freesdk.util.VerificationAction;
import com.garrovio.freesdk.util.VerifyCodeView;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneNumRegisterPresenter;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
controller of  ACTIVITY
description: define action function,mainly deal with ui and  present

 */
public class YLPhoneRegisterActivity extends YLBaseActivity implements
        View.OnClickListener, VerificationAction {

    public final static String TAG = "test";
    private View viewRoot;
    private ListView lvRecordDatas;
    private EditText etUsername, et_smscode, etPassword;
    private ImageView ivDelUsername, ivDelPassword, ivPwdVisible;
    private PopupWindow otherLoginPop;
    private PopupWindow popupWindow;
    private TextView countDown;
    private Button btRegister;
    private Button btLogin;
    private LinearLayout llUsername;
    private TextView tvTourist;
    private TextView tvFindPwd;
    private TextView tvOtherLogin;
    /**
     * Assigned in initView. Every helper call here takes its context from this field, so it
     * always refers to this instance.
     */
    private Activity mActivity;
    private ImageView ivBack;
    private YLPhoneNumRegisterPresenter presenter;
    private YLCountTimerView timeUtil;
    private CountDownTimer countDownTimer;
    /**
     * Starts true. onNewIntent clears it and the login button sets it again. loginSuccess sends
     * the user to phone binding only while it is true.
     */
    private boolean isBindPhone = true;
    /**
     * Set true only by the timer's onFinish and by showResend, and set false on every tick.
     * onClick reads it to decide whether a tap on the label sends a new code.
     */
    private boolean isCountDwonOver = false;
    private TextView userPhone;
    VerifyCodeView verifyCodeView;
    private VerificationCodeEditText verificationCodeEditText;
    private LinearLayout verificationCodeEditLinear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLLog.i(getClass(), "loginOncreate");
        setCV("yl1_layout_phone_register_login");
        // Ticks once a second for 60 seconds. The label shows whole seconds left by integer
        // division, so 42500 ms left shows 42. start() only posts the first tick to the
        // main-thread handler, so that tick arrives after onCreate returns, by which time initView
        // has assigned countDown.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long i = millisUntilFinished / 1000;
                countDown.setText(String.valueOf(i));
                countDown.setTextColor(Color.rgb(151, 151, 151));
                isCountDwonOver = false;
            }

            @Override
            public void onFinish() {
                // At the end of the countdown the label turns into a red resend prompt, and the
                // flag is marked so the next tap on it sends a new code.
                countDown.setText("重新发送");
                countDown.setTextColor(Color.rgb(255, 0, 0));
                isCountDwonOver = true;
            }
        }.start();
        // Must run before the listeners below, because it assigns verificationCodeEditText and
        // presenter.
        initView();

        //设置输入监听，不能少的部分
        verificationCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                YLLog.i(getClass(),"输入文字中的状态，count是输入字符数" + count);
                if (verificationCodeEditText.getText().toString().length() == 6) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                YLLog.i(getClass(),"输入文本之前的状态");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                YLLog.i(getClass(),"输入文字后的状态");
            }
        });
        // On the keyboard's Done action, hides the soft keyboard and submits the trimmed code
        // together with the number that sendSMSCode saved under "phoneNumber". Returning true
        // consumes Done, and any other action returns false so the default handling still runs.
        verificationCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm=(InputMethodManager)textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    String phoneNum = YLSPUtil.getSPString(mActivity, "phoneNumber");
                    presenter.getAuthCode(phoneNum, verificationCodeEditText.getText().toString().trim());
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    private int getIntentMessage() {
        int code = getIntent().getIntExtra("in_code",1);
        return code;
    }


    //保存游客账户信息
    public void setTouristAccount(String account, String password) {
        YLSPUtil.putSPString(mActivity, "touristAccount", account);
        YLSPUtil.putSPString(mActivity, "touristPassword", password);
    }

    //初始化view
    private void initView() {
        setTitleImage("zy_logo", 160, 26);
        // Kept so that onNewIntent and loginFaired can hide and show the whole form, and so it can
        // serve as the anchor when a popup is shown at the center.
        viewRoot = initView(View.class, "yl1_layout_phone_register");
        mActivity = this;
        ivBack = initView(ImageView.class, "iv_back");
        ivBack.setOnClickListener(this);
        countDown = initView(TextView.class, "countDown");
        countDown.setOnClickListener(this);
        userPhone = initView(TextView.class, "userPhone");
        // Reads the same "account" preference that sendSMSCode posts, so the label shows the
        // number the code went to.
        String account = YLSPUtil.getSPString(mActivity,"account").toString().trim();
        userPhone.setText("发送至" + account);
        // The presenter is given this activity and reports back through its public callbacks, such
        // as loginSuccess and authCodeFailed.
        presenter = new YLPhoneNumRegisterPresenter(this);
        verificationCodeEditText = initView(VerificationCodeEditText.class,"VerificationCodeEditText");
        verificationCodeEditText.setOnClickListener(this);
        // The wrapper row is clickable, so a tap anywhere on it moves focus into the code field
        // (see the last branch of onClick).
        verificationCodeEditLinear = initView(LinearLayout.class,"VerificationCodeEditLinear");
        verificationCodeEditLinear.setOnClickListener(this);
    }


    /**
     * Builds a dropdown under llUsername from the saved user list. Picking row N fills the
     * username from that row's text and the password from entry N of the same list.
     */
    private void initAccountRecord() {
        final List<HashMap<String, Object>> list = YLUserLocalData.getUserList(this);
        etPassword.setError(null);
        etPassword.setError(null);

        View view = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"), null, false);
        ListView lvRecordDatas = (ListView) view.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        // When getUserList returns null, an empty list is used, so the dropdown opens with no rows
        // instead of failing in the adapter.
        final SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                list == null ? new ArrayList() : list,
                YLCPResourceUtil.getLayoutId(this, "yl1_layout_lv_record"),
                new String[]{"account"},
                new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});
        lvRecordDatas.setAdapter(simpleAdapter);
        popupWindow = new PopupWindow(view, YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field on dismiss means a closed popup is never reused. Each call to
                // initAccountRecord builds a new one.
                popupWindow = null;
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));

        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row layout's first child is the TextView bound to the "account" key, so its
                // text is the saved account name.
                etUsername.setText(((TextView) ((ViewGroup) view).getChildAt(0)).getText());
                etPassword.setText(list.get(position).get("password").toString());
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(llUsername);
    }


    private void initOtherLoginPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"), null, false);

        otherLoginPop = new PopupWindow(contentView, YLDensityUtil.dip2px(mActivity, 150),
                YLDensityUtil.dip2px(mActivity, 150), true);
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

    /**
     * Hides the form and clears isBindPhone before the base handling runs. A later loginSuccess
     * then finishes directly instead of opening phone binding, and loginFaired makes the form
     * visible again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        viewRoot.setVisibility(View.INVISIBLE);
        isBindPhone = false;
        super.onNewIntent(intent);
    }

    /**
     * The empty body swallows the back key, so this screen can only be left through iv_back or the
     * login callbacks.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Cancelling stops pending tick and finish callbacks from updating the label after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called from both network-failure paths. It ends the countdown early and sets the flag, so
     * the next tap on the label resends at once.
     */
    private void showResend() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDown.setTextColor(Color.rgb(255, 0, 0));
        countDown.setText("重新发送");
        isCountDwonOver = true;
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name at run time through YLCPResourceUtil, which is
        // why this is an if/else chain instead of a switch on constants.
        int id = v.getId();
        if (id == YLCPResourceUtil.getId(mActivity, "bt_register")) {//注册
            Intent intent = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_back")) {//返回
            // CLEAR_TOP removes any activities stacked above an existing YLLoginActivity, and
            // finish() closes this screen in every case.
            Intent intent = new Intent(mActivity, YLLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            YLLog.d(getClass(), "click back");
            finish();

        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_username_more")) {
            initAccountRecord();
        } else if (id == YLCPResourceUtil.getId(mActivity, "countDown")) {
            YLLog.d(getClass(), "count down status : " + String.valueOf(isCountDwonOver));
            //倒计时实现
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long i = millisUntilFinished / 1000;
                    countDown.setText(String.valueOf(i));
                    countDown.setTextColor(Color.rgb(151, 151, 151));
                    isCountDwonOver = false;
                }

                @Override
                public void onFinish() {
                    countDown.setTextColor(Color.rgb(255, 0, 0));
                    countDown.setText("重新发送");
                    isCountDwonOver = true;
                }
            }.start();
            if (isCountDwonOver) {
                sendSMSCode();
                // Clearing the flag at once stops a second quick tap, made before the first tick
                // arrives, from sending another code.
                isCountDwonOver = false;
            }
        } else if (id == YLCPResourceUtil.getId(mActivity, "bt_login")) {//登录
            YLLog.i(getClass(), "test "+et_smscode.getText().toString().trim() );
            isBindPhone = true;
            String phoneNum = YLSPUtil.getSPString(mActivity, "phoneNumber");
            // Submits the code through the same presenter call as the keyboard's Done action, and
            // uses the same "phoneNumber" preference.
            presenter.getAuthCode(phoneNum, et_smscode.getText().toString().trim());
        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")) {//找回密码
            Intent intent = new Intent(mActivity, YLPwBackActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);

        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_other_login")) {//其他登录方式
            showPopupWindow();

        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_youke")) {//游客

        } else if (id == YLCPResourceUtil.getId(mActivity, "VerificationCodeEditText")) {
        }else if (id   == YLCPResourceUtil.getId(mActivity, "VerificationCodeEditLinear")){
            YLLog.d(getClass(), "click linear ");
            // Focus is forced in both touch and non-touch modes, and then requested both ways, so
            // a tap on the surrounding row puts the cursor into the code field.
            verificationCodeEditText.setFocusable(true);
            verificationCodeEditText.setFocusableInTouchMode(true);
            verificationCodeEditText.requestFocus();
            verificationCodeEditText.requestFocusFromTouch();

        }
    }

    private void showPopupWindow() {
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }


    /**
     * A phone value of "0" while isBindPhone is set means the account has no bound phone.
     * Non-tourist accounts are then sent to YLPhoneNumBindingActivity with in_code 2, and this
     * screen stays open. Every other case, including a null phone or the stored tourist account,
     * closes the login screen, records the phone, reports LOGIN_SUCCESS with s, and finishes.
     */
    public void loginSuccess(String username, String phone, String password, String s) {
        if (phone != null && phone.equals("0") && isBindPhone) {
            if (!username.trim().equals(YLSPUtil.getSPString(mActivity, "touristAccount"))) {
                Intent intent = new Intent(mActivity, YLPhoneNumBindingActivity.class);
                intent.putExtra("username", username.trim());
                intent.putExtra("password", password.trim());
                intent.putExtra("in_code", 2);
                startActivity(intent);
            } else {
                YLLoginActivity.instance.finish();
                YLUser.getInstance().setPhone(phone);
                FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, s);
                finish();
            }
        }else{
            YLLoginActivity.instance.finish();
            YLUser.getInstance().setPhone(phone);
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, s);
            finish();
        }
    }

    /**
     * The failure is always shown as a toast, but it is forwarded to the SDK callback only when s
     * is non-empty. The form is then made visible again in case onNewIntent hid it.
     */
    public void loginFaired(String errordesc, String s) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        if (!s.equals("")) {
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE, s);
        }
        if (viewRoot.getVisibility() == View.INVISIBLE) {
            viewRoot.setVisibility(View.VISIBLE);
        }
        viewRoot.setVisibility(View.VISIBLE);
    }


    public void authCodeSuccess(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        timeUtil.start();
        et_smscode.setText("");
        et_smscode.setFocusable(true);
        et_smscode.setFocusableInTouchMode(true);
    }

    public void authCodeFailed(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
    }

    /**
     * The new phone and password go to the login screen as the "username" and "password" extras.
     * CLEAR_TOP reuses the login screen if it already exists in the task, and this activity is not
     * finished here.
     */
    public void registerSuccess(String phone, String password) {
        YLUtil.showToast(mActivity, "账号" + phone + "注册成功", Toast.LENGTH_LONG);
        Intent intent = new Intent(mActivity, YLLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", phone);
        intent.putExtra("password", password);
        startActivity(intent);
    }

    public void registerFailed(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_LONG);
    }

    /**
     * Sends the stored "account" value as both the account and the phone, and copies it to
     * "phoneNumber" before the request. The Done handler and the login button read that key later.
     * The request URL itself is read from the "getAuthCode" preference.
     */
    public void sendSMSCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("account", YLSPUtil.getSPString(mActivity,"account").toString().trim());
        params.put("phone", YLSPUtil.getSPString(mActivity,"account").toString().trim());
        YLSPUtil.putSPString(this,"phoneNumber",YLSPUtil.getSPString(mActivity,"account").toString().trim());
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(mActivity, "getAuthCode"), params, new YLSimpleCallback(mActivity) {
            @Override
            public void onSuccess(Response response, Object o) {
                // Only a String body is parsed. An error code of "1" counts as success: the number
                // is written back to "account" and to YLUser, this activity is started again, and
                // the server message is shown. Any other code only shows the message.
                if (o instanceof String) {
                    String s = o.toString();
                    FreeLoginResponedEntity entity = YLJSONUtil.fromJson(s, FreeLoginResponedEntity.class);
                    if (entity.getErrorcode().equals("1")) {
                        YLUser.getInstance().setAccount(YLSPUtil.getSPString(mActivity, "phoneNumber").toString().trim());
                        YLSPUtil.putSPString(mActivity, "account", YLSPUtil.getSPString(mActivity, "phoneNumber").toString().trim());
                        Intent intent = new Intent(mActivity, YLPhoneRegisterActivity.class);
                        startActivity(intent);
                        YLUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                    }else {
                        YLUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A server-side error is handled the same way as a connection failure: the loading
                // indicator is hidden, a toast is shown, and the label switches to resend mode.
                YLUtil.hideActivityIndicator(mActivity);
                YLUtil.showToast(mActivity, "验证码发送失败", Toast.LENGTH_SHORT);
                showResend();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failure before any response arrives, such as no network or a timeout, ends up
                // on the same path as onError.
                YLLog.i(YLLoginModel.class, "登录没网络:" + e);
                if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                }
                YLUtil.hideActivityIndicator(mActivity);
                YLUtil.showToast(mActivity, "验证码发送失败", Toast.LENGTH_SHORT);
                showResend();
            }

        });
    }

    @Override
    public void setFigures(int figures) {

    }

    @Override
    public void setVerCodeMargin(int margin) {

    }

    @Override
    public void setBottomSelectedColor(@ColorRes int bottomSelectedColor) {

    }

    @Override
    public void setBottomNormalColor(@ColorRes int bottomNormalColor) {

    }

    @Override
    public void setSelectedBackgroundColor(@ColorRes int selectedBackground) {

    }

    @Override
    public void setBottomLineHeight(int bottomLineHeight) {

    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener onVerificationCodeChangedListener) {
        YLLog.d(getClass(),"lisssssssssss" + String.valueOf(onVerificationCodeChangedListener));
    }

    private void initPaint() {

    }


    private void initAttrs(AttributeSet attrs) {

    }

}
