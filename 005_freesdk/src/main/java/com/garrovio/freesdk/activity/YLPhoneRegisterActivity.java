/*
 * Runs the SMS-code step of phone sign-in. It shows the phone register layout and wires up the
 * login and back buttons. A login click reads the phone number saved in shared preferences and the
 * typed code, then hands both to YLPhoneNumRegisterPresenter. The public callback methods then
 * show the outcome, move to other screens and report the result through FreePlatform.freeCallback.
 * The isBindPhone flag carries state between clicks, onNewIntent and loginSuccess.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneNumRegisterPresenter;
import com.garrovio.freesdk.callback.FreeCallbackCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Click ids are compared against ids looked up by resource name at run time, so one listener
 * serves every control.
 */
public class YLPhoneRegisterActivity extends YLBaseActivity implements View.OnClickListener {
    private View viewRoot;
    /**
     * Assigned to this instance in initView. Every handler and popup here resolves resources and
     * starts intents through it.
     */
    private Activity mActivity;
    private LinearLayout llUsername;
    private EditText etUsername;
    private ImageView ivBack;
    private EditText etPassword ;
    private PopupWindow popupWindow;
    private ListView lvRecordDatas;
    private ImageView ivDelUsername;
    private ImageView ivDelPassword;
    private ImageView ivPwdVisible;
    private TextView tvOtherLogin;
    private TextView tvFindPwd;
    private TextView tvTourist;
    private Button btLogin;
    private Button btRegister;
    private PopupWindow otherLoginPop;
    public static final String TAG = "test";
    private YLPhoneNumRegisterPresenter presenter;
    /**
     * Starts true, is set true again on each login click and set false in onNewIntent;
     * loginSuccess opens the phone binding screen only while it is true.
     */
    private boolean isBindPhone = true;
    private EditText et_smscode;
    /**
     * Restarted by authCodeSuccess each time a code request succeeds.
     */
    private YLCountTimerView timeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLLog.i(this.getClass(), "loginOncreate");
        setCV("yl1_layout_phone_register_login");
        // Must follow setCV, because initView looks up its views in the layout that setCV
        // installs.
        initView();
    }
    /**
     * @category 获取Intent传递过来的参数
     */
    private int getIntentMessage(){
        // Returns 1 when the extra is absent; loginSuccess sends 2 under the same key to the
        // binding screen.
        int intCode = getIntent().getIntExtra("in_code", 1);
        return intCode;
    }

    //记录游客账号，设置sp
    public void setTouristAccount(String account,String password){
        // loginSuccess reads "touristAccount" back, so an account matching the saved tourist
        // account never opens the binding screen.
        YLSPUtil.putSPString(mActivity, "touristAccount", account);
        YLSPUtil.putSPString(mActivity, "touristPassword", password);
    }
    /**
     * @category 初始化视图
     */
    private void initView() {
        setTitleImage("zy_logo",160,26);
        viewRoot = initView(View.class, "yl1_layout_phone_register");
        // Assigned before any listener is attached, so click handlers and popups always see a
        // non-null activity.
        mActivity = this;
        //登录按钮
        et_smscode=initView(EditText.class,"et_smscode");
        btLogin= initView(Button.class, "bt_login");
        btLogin.setOnClickListener(this);
        // Input type 3 is InputType.TYPE_CLASS_PHONE, which brings up a phone-style keypad for the
        // code.
        et_smscode.setInputType(3);
        ivBack = initView(ImageView.class, "iv_back");
    	ivBack.setOnClickListener(this);
        // Created last, once the views it may touch exist; login clicks call its getAuthCode.
        presenter = new YLPhoneNumRegisterPresenter(this);
    }
    /**
     * @category 其他登录弹窗
     */
    private void initOtherLoginPop() {
        View vOtherLoginPop = LayoutInflater.from(mActivity)
                .inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"), null, false);
        // Converts 150 dp to pixels for each side; the final true makes the popup focusable, so it
        // takes key input while shown.
        otherLoginPop = new PopupWindow(vOtherLoginPop, YLDensityUtil.dip2px(mActivity, 150), YLDensityUtil.dip2px(mActivity, 150), true);
        otherLoginPop.setTouchable(true);
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
    }

    /**
     * @category 账号历史记录
     */
    private void initAccountRecord() {
        // The list may be null; the adapter then gets an empty list, so the popup still opens with
        // no rows and no item can be clicked.
        final List<HashMap<String, Object>> list = YLUserLocalData.getUserList(this);
        etPassword.setError(null);
        etPassword.setError(null);

        View view = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"), null, false);
        ListView lvRecordDatas = (ListView) view.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        // Each map's "account" value fills the tv_lv_show_record text view of one row.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list == null ? new ArrayList<HashMap<String, Object>>() : list,
                YLCPResourceUtil.getLayoutId(this, "yl1_layout_lv_record"),
                new String[]{"account"},
                new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});
        lvRecordDatas.setAdapter(simpleAdapter);
        // Width 250 dp and height 150 dp, converted to pixels, shown below llUsername.
        popupWindow = new PopupWindow(view, YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the field after any dismissal, so each opening builds a new popup from
                // fresh saved data.
                popupWindow = null;

            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The username comes from the row's first child view, and the password from the
                // map at the same position. For example, a row showing "abc" sets the username to
                // "abc" and moves the cursor to offset 3.
                etUsername.setText(((TextView)(((ViewGroup)view).getChildAt(0))).getText());
                etPassword.setText(list.get(position).get("password").toString());
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(llUsername);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Hides the content and clears isBindPhone. Until the next login click, a loginSuccess
        // with mobileNo "0" completes login instead of opening the binding screen.
        viewRoot.setVisibility(View.INVISIBLE);
        isBindPhone = false;
        super.onNewIntent(intent);
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Resource ids come from a method call rather than from constants, so an if/else chain is
        // used instead of a switch.
        int id = v.getId();
        if (id == YLCPResourceUtil.getId(mActivity, "bt_register")) {
            Intent mIntent = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            // With CLEAR_TOP, if the target activity is already in the task, the activities above
            // it are removed instead of stacking a new copy.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } else if(id == YLCPResourceUtil.getId(mActivity, "iv_back")){
            Intent mIntent = new Intent(mActivity, YLLoginActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            YLLog.d(this.getClass(),"click back");
            // Finishes this screen after starting the login screen, so back navigation does not
            // return here.
            finish();
        }
        else if (id == YLCPResourceUtil.getId(mActivity, "iv_username_more")) {
            initAccountRecord();
        } else if (id == YLCPResourceUtil.getId(mActivity, "bt_login")) {
            YLLog.i(this.getClass(),"test");
            isBindPhone = true;
            // The phone number is read from shared preferences under "phoneNumber", not from a
            // field on this screen; the code is trimmed first.
            String phone = YLSPUtil.getSPString(mActivity,"phoneNumber");
            presenter.getAuthCode(phone,et_smscode.getText().toString().trim());
        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")) {
            Intent mIntent = new Intent(mActivity, YLPwBackActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);
        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_other_login")) {
            showPopupWindow();
        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_youke")) {
        }
    }

    private void showPopupWindow() {
        // Shown centered over the root view with no offset.
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }
    /**
     * @category 登录成功的回调
     */
    public void loginSuccess(String account,String mobileNo,String password, String result){
        //先判断手机号码是否绑定，如果绑定了，就走登录回调，否则就跳转到绑定界面。
        if (mobileNo != null&&mobileNo.equals("0") &&isBindPhone&&!account.trim().equals(YLSPUtil.getSPString(mActivity, "touristAccount"))){
            Intent intent = new Intent(mActivity, YLPhoneNumBindingActivity.class);
            intent.putExtra("username", account.trim());
            intent.putExtra("password", password.trim());
            intent.putExtra("in_code", 2);
            startActivity(intent);
        }else {
            // Closes the static login activity instance, stores the phone on the user singleton,
            // passes the raw result string to the platform callback, then finishes this screen.
            YLLoginActivity.instance.finish();
            YLUser.getInstance().setPhone(mobileNo);
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, result);
            finish();

        }
    }
    /**
     * @category 登录失败的回调
     */
    public void loginFaired(String errormsg, String result) {
        YLUtil.showToast(mActivity, errormsg, Toast.LENGTH_SHORT);
        // An empty result gives only the toast and the login screen, with no failure callback; the
        // login screen starts without flags.
        if (!result.equals("")){
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE, result);
        }
        Intent intent = new Intent(mActivity, YLLoginActivity.class);
        startActivity(intent);
    }
    /**
     * @category 获取验证码成功的回调
     */
    public void authCodeSuccess(String errormsg) {
        YLUtil.showToast(mActivity, errormsg, Toast.LENGTH_SHORT);
        // Starts the countdown, empties the code field and makes it editable again for the new
        // code.
        timeUtil.start();
        et_smscode.setText("");
        et_smscode.setFocusable(true);//可编辑
        et_smscode.setFocusableInTouchMode(true);//触摸时可编辑
    }
    /**
     * @category 获取验证码失败的回调
     */
    public void authCodeFailed(String errormsg) {
        YLUtil.showToast(mActivity, errormsg, Toast.LENGTH_SHORT);
    }
    /**
     * @category 注册成功的回调
     */
    public void registerSuccess(String account, String password){
        // Puts the new account in the toast and passes the credentials as "username" and
        // "password" extras to the login screen with CLEAR_TOP; this activity does not finish
        // here.
        YLUtil.showToast(mActivity, "账号" + account + "注册成功", Toast.LENGTH_LONG);
        Intent mIntent = new Intent(mActivity, YLLoginActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mIntent.putExtra("username", account);
        mIntent.putExtra("password", password);
        startActivity(mIntent);
    }
    /**
     * @category 注册失败的回调
     */
    public void registerFailed(String errormsg){
        // Shows the error as a long toast and stays on this screen.
        YLUtil.showToast(mActivity, errormsg, Toast.LENGTH_LONG);
    }
}
