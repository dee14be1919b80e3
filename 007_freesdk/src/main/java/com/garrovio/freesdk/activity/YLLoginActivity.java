/*
 * Runs the phone-number login screen: SMS-code login, plus routes to registration, old-style
 * login, guest or one-key login and the user agreement. onCreate reads saved preferences through
 * YLSPUtil; if a saved account matches the phone pattern and has a token and login type "2", it
 * hides the screen and logs in through the presenter without user input. Every click goes through
 * onClick, which is blocked until the agreement box is ticked. sendSMSCode posts the number, saves
 * it as the account on success and runs a 60-second countdown, with isCountDwonOver blocking
 * repeat sends. The public result methods report outcomes by toast, preferences and FreePlatform
 * callbacks.
 */
package com.garrovio.freesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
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
 * 用户也可以自定义activity重写此类
 */
public class YLLoginActivity extends YLBaseActivity implements View.OnClickListener{
    /**
     * Held per instance, so each login activity keeps its own reference.
     * It is assigned in initView and used as the Context by all the helpers below.
     */
    public static final String TAG = YLLoginActivity.class.getSimpleName();
    /**
     * Assigned in initView and used as the Context for preferences, toasts, resource lookups and
     * popups, so those calls need initView to have run first.
     */
    private Activity mActivity;
    private TextView tvOtherLogin;

    private TextView tvTourist;

    private PopupWindow otherLoginPop;
    private Button tv_phone_login;
    private YLLoginPresenter presenter;
    private boolean isBindPhone = true;
    /**
     * True when a new SMS code may be requested; false from the tap until the server replies, and
     * again for the whole countdown.
     */
    private boolean isCountDwonOver = true;
    private CountDownTimer smsTimer;
    /**
     * Static reference to the most recently created login activity, set in onCreate; loginSuccess
     * finishes through it.
     */
    public static Activity instance = null;
    private CheckBox checkAgreements;
    private boolean isChecked =false;
    private Button getSmscode;
    private EditText etSmscode;
    private Button btOneKey;
    private Button btOleLogin;
    private ImageView goBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before anything else so loginSuccess can finish this screen through the static
        // field.
        instance = this;
        // The layout is set before initView, whose lookups find views by id name in it.
        setCV("yl1_layout_login");
        initView();
        /**6.0 以上申请读取手机状态权限**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 100 matches the only case in onRequestPermissionsResult, which takes no
            // action on the result.
            requestPermissions(new String[]{ Manifest.permission.READ_PHONE_STATE},
                    100);
        }
        YLLog.i(getClass()," in in in ");
        // The returned code is discarded here.
        getIntentMessage();
        // Auto-login needs all four conditions. For example, "13800138000" passes the pattern (a 1
        // then ten digits), but "+8613800138000" fails and the screen stays visible. An empty
        // account already fails the pattern.
        if(checkPhoneNumber(YLSPUtil.getSPString(this, "account"))
                && !YLSPUtil.getSPString(this, "account").equals("")
                && !YLSPUtil.getSPString(this, "token_access").equals("")
                && YLSPUtil.getSPString(this, "login_type").equals("2"))
        {
           // Hidden while the automatic login runs; loginFaired makes it visible again.
           viewRoot.setVisibility(View.INVISIBLE);
           etUsername.setText(YLSPUtil.getSPString(this, "account"));
           // The saved token is passed in the password position of presenter.login.
           presenter.login(YLSPUtil.getSPString(this, "account"), YLSPUtil.getSPString(this, "token_access"));
            YLUtil.showActivityIndicator(mActivity, YLSPUtil.getSPString(this, "account"), true);
        }else if(!YLSPUtil.getSPString(this, "account").equals("")
                && checkPhoneNumber(YLSPUtil.getSPString(this, "account") )){
            // A valid saved number without a token or phone login type only fills the field; no
            // login starts.
            etUsername.setText(YLSPUtil.getSPString(this, "account"));
        }
        YLLog.i(getClass()," check account "+YLSPUtil.getSPString(this, "account"));
    }

    private int getIntentMessage(){
        // Falls back to 1 when the launching intent has no "in_code" extra.
        int code= getIntent().getIntExtra("in_code",1);//获取intent携带的数据
        return  code;
    }
    /**
     * 更新游客账号密码
     * @param account
     * @param password
     */
    public void setTouristAccount(String account ,String password){
        // Writes through mActivity, so this only works after initView has set it.
        YLSPUtil.putSPString(mActivity,"touristAccount",account);
        YLSPUtil.putSPString(mActivity,"touristPassword",password);
    }

    private LinearLayout llUsername; //账号，忘记密码，手机登录 的线性布局
    private EditText etUsername;//账号输入框
    private EditText etPassword;//密码输入框
    private Button btRegister;//注册按钮
    private Button btLogin;//登录
    private ImageView ivDelUsername;//删除账号的按钮
    private ImageView ivPwdVisible;//密码可见
    private TextView tvFindPwd;//忘记密码
    private ListView lvRecordDatas;//用户记录
    private PopupWindow popupWindow;

    private View viewRoot;

    private TextView tvUserAgreements;

    /**
     * Finds views by resource name with the inherited lookup, sets this activity as click listener
     * on the one-key, back, old-login, SMS, agreement, login and account-history views, then
     * builds the other-login popup and the presenter. onCreate relies on the presenter existing as
     * soon as this returns.
     */
    private void initView(){
        setTitleImage("zy_logo", 66, 10);
        viewRoot=initView(View.class,"ll_root");
        // Must be set before initOtherLoginPop and the presenter, which both use it.
        mActivity = this;//this表示当前的activity
        llUsername = initView(LinearLayout.class,"ll_username");
        etUsername=initView(EditText.class,"et_username");
        etPassword=initView(EditText.class,"et_password");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        tvTourist = initView(TextView.class,"tv_youke");
        btOleLogin = initView(Button.class,"tv_old_login");//旧版登录
        btOneKey = initView(Button.class,"tv_onekey_login");//一键登录
        btOneKey.setOnClickListener(this);
        goBack = initView(ImageView.class,"iv_back");//返回键
        goBack.setOnClickListener(this);
        btOleLogin.setOnClickListener(this);
        getSmscode = initView(Button.class,"get_sms_code");//获取验证码按钮
        getSmscode.setOnClickListener(this);
        etSmscode = initView(EditText.class,"et_sms_code");//验证码输入框( 点击可以直接粘贴
        checkAgreements = initView(CheckBox.class,"checkAgreements");

        btRegister=initView(Button.class, "bt_register");
        btLogin =initView(Button.class, "bt_login");
        YLLog.d(getClass(), etUsername.getText().toString().trim());
        tvFindPwd = initView(TextView.class,"tv_find_pwd");
        tvUserAgreements = initView(TextView.class,"tv_user_agreements");
        tvUserAgreements.setOnClickListener(this);
        RelativeLayout ivUserNameMore = initView(RelativeLayout.class,"iv_username_more");
        btLogin.setOnClickListener(this);
        // Phone input type limits the keyboard to digits, matching checkPhoneNumber.
        etUsername.setInputType(InputType.TYPE_CLASS_PHONE); //键盘只显示数字
        ivUserNameMore.setOnClickListener(this);
        initOtherLoginPop();
        // Created last and passed this activity; onCreate and the click handlers call it once this
        // has run.
        presenter = new YLLoginPresenter(this); //创建一个presenter 对象 ，去调用Presenter中的方法

    }
    /**
     * 初始化其他登录方式的 pop
     */

    private void initOtherLoginPop(){
        // Builds a 150 x 150 dp focusable popup; showPopupWindow displays it centred on the root
        // view.
        View contentView = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"),
                null,false);

        otherLoginPop = new PopupWindow(contentView, YLDensityUtil.dip2px(mActivity,150),
                YLDensityUtil.dip2px(mActivity,150),true);
        //设置PopupWindows可触摸
        otherLoginPop.setTouchable(true);
        // Returning false leaves every touch to the popup's normal handling.
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
    }
    /**
     * 点击后展示用户列表
     */
    private void initAccountRecord(){
        // May be null; the adapter below swaps in an empty list so the popup still opens.
        List<HashMap<String, Object>> list = YLUserLocalData.getPhoneList(this);
        // The returned id is not used; the next call resolves it again.
        YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview");
        View view = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"),
                null,false);
        ListView lvRecordDatas = (ListView) view.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        // Each map's "account" value is shown in the row's tv_lv_show_record text view.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list == null ? new ArrayList<HashMap<String, Object>>() : list,
                YLCPResourceUtil.getLayoutId(this,"yl1_layout_lv_record"),
                new String[]{"account"}, new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});
        lvRecordDatas.setAdapter(simpleAdapter);
        // A new focusable 250 x 150 dp popup is built on each tap; nothing is reused from earlier
        // taps.
        popupWindow = new PopupWindow(view, YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150),true);
        //设置PopupWindow可触摸
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cleared on dismiss so a closed popup is not kept in the field.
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

                // Reads the first child of the row as a TextView, so the row layout must keep that
                // view first.
                etUsername.setText(((TextView) ((ViewGroup) view).getChildAt(0)).getText());
                // Puts the cursor after the chosen number.
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        // Drops down under the account row.
        popupWindow.showAsDropDown(llUsername);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // registerSuccess launches this activity with these two extras.
        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        // Logs in with the returned credentials when both extras are non-empty and a stored
        // account and token exist.
        if(null != username && null != password
                && !username.equals("") && !password.equals("")
                && !YLSPUtil.getSPString(this,"account").equals("")
                && !YLSPUtil.getSPString(this,"token_access").equals("")){
            YLUtil.showActivityIndicator(mActivity,username,true);
            presenter.login(username, password);
        }


        // The superclass call comes after the login attempt.
        super.onNewIntent(intent);
    }

    /**
     * Empty body, so the back key does nothing; leaving the screen goes through the iv_back icon.
     */
    @Override
    public void onBackPressed() { // 点击返回键

    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on every click and compared one branch at a time; the
        // first match wins.
        int id = v.getId();
    // Checked before any id except the agreement link, so every other click is ignored until the
    // box is ticked.
    if(checkAgreements.isChecked()==false && id != YLCPResourceUtil.getId(mActivity,"tv_user_agreements")){
        Toast.makeText(getApplicationContext(), "请同意用户协议方可进入游戏", Toast.LENGTH_LONG).show();
        return;
    }
        if(id == YLCPResourceUtil.getId(mActivity, "bt_register")){

            Intent intent = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            // CLEAR_TOP removes activities above an existing copy of the target in the task.
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }else if(id  == YLCPResourceUtil.getId(mActivity, "iv_username_more")){

            initAccountRecord();

        }else if(id == YLCPResourceUtil.getId(mActivity,"tv_user_agreements")){
            Intent intent = new Intent(YLLoginActivity.this, YLUser_AgreementsActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(id==YLCPResourceUtil.getId(mActivity,"get_sms_code")){//获取验证码按钮
           String phone = etUsername.getText().toString();
           // An empty field stops here with a toast; no pattern check is applied before sending.
           if(phone.equals("")||phone==null){
               YLUtil.showToast(mActivity,"请输入手机号",Toast.LENGTH_SHORT);
               return;
           }
            YLLog.i(getClass(),"手机号 '"+phone+"' "+isCountDwonOver);

            // Ignored while a send is pending or its 60 s countdown is running.
            if(isCountDwonOver) {
                isBindPhone = true;
                // Cleared before the request so a second tap during the round trip sends nothing.
                isCountDwonOver = false;
                sendSMSCode();

            }
        }else if(id==YLCPResourceUtil.getId(mActivity,"bt_login")){
            isBindPhone = true;
            // Uses the saved account, not the field text; sendSMSCode saves the typed number there
            // only when the server accepts the send.
            String phoneNum = YLSPUtil.getSPString(mActivity,"account");
            presenter.getAuthCode(phoneNum,etSmscode.getText().toString().trim());//登陆的是时候调用手机号登陆getAuthCode，去交互Model
        }
        else if(id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")){//忘记密码
            Intent intent = new Intent(mActivity, YLPwBackActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }else if(id == YLCPResourceUtil.getId(mActivity,"tv_onekey_login")){
            // One-key login switches to the guest screen and closes this one.
            Intent intent = new Intent(mActivity,YLYoukeLoginActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            YLLoginActivity.this.finish();

        }else if(id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")){
            Intent intent = new Intent(mActivity, YLPwBackActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }else if(id ==YLCPResourceUtil.getId(mActivity,"tv_phone_login")){

            // Starts this same activity again with CLEAR_TOP.
            Intent intent = new Intent(mActivity, YLLoginActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(id == YLCPResourceUtil.getId(mActivity,"iv_password_visible")){
            YLUtil.changePwdVisible(ivPwdVisible,etPassword);
        }else if(id ==YLCPResourceUtil.getId(mActivity,"tv_old_login")){
            Intent intent = new Intent(mActivity, YLOldLoginActivity.class);
            // Empty credentials are passed so the old login screen opens with blank fields.
            intent.putExtra("username","");
            intent.putExtra("password","");
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            YLLoginActivity.this.finish();
        }else if(id ==YLCPResourceUtil.getId(mActivity,"tv_youke")){
            // Guest login is delegated fully to the presenter.
            presenter.touristAccount();
        }else if(id ==YLCPResourceUtil.getId(mActivity,"iv_back")){
            // The back icon leads to the same guest screen as one-key login.
            Intent intent = new Intent(mActivity,YLYoukeLoginActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            YLLoginActivity.this.finish();
        }
    }

    private void showPopupWindow(){
        // Centred on the root view with no offset.
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER,0,0);
    }

    /**
     * Handles a successful login or registration, told apart only by the exact "注册成功" description.
     */
    public void loginSuccess(String userName,String phone,String password,String autonum,String errordesc) {
        YLLog.d(this.getClass(), "loginSuccess " + errordesc + " username  " + userName+" phone "+phone);
        // Only this exact description triggers the registration callback and the registration
        // toast; any other text, or null, counts as a login.
        if(errordesc!=null&&errordesc.equals("注册成功")){
            if(FreePlatform.getInstance().getRegisterCallback() != null){
                FreePlatform.getInstance().getRegisterCallback().onResult(true, userName);
            }
            YLUtil.showToast(mActivity,"账号"+userName+"注册成功", Toast.LENGTH_LONG);
        }else{
            YLUtil.showToast(mActivity,"账号"+userName+"登录成功", Toast.LENGTH_LONG);
        }
        // Saving type "2" lets the next onCreate auto-login, provided an account and token_access
        // are also saved.
        YLSPUtil.putSPString(mActivity,"login_type","2");//2 代表手机登录

        // Finishes the activity held in the static field, then this one; both close if they
        // differ.
        instance.finish();
        YLUser.getInstance().setPhone(userName);//设置手机号
        // Reports login success to the host through the static callback, passing autonum.
        FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS,autonum);//手机登录，走回调
        finish();
    }

    /**
     * Reports the error, notifies the host only when a phone is given, and always makes the root
     * view visible.
     */
    public void loginFaired(String errordesc,String phone) {
        YLUtil.showToast(mActivity,errordesc, Toast.LENGTH_SHORT);
        // An empty phone gives only the toast; no failure callback is sent.
        if(!phone.equals("")){//如果手机号不为空
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE,phone);
        }
        if(viewRoot.getVisibility()==View.INVISIBLE){
            viewRoot.setVisibility(View.VISIBLE);
        }
        // Visibility is set either way, so a screen hidden by auto-login always comes back.
        viewRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 发送短信验证码
     */
    public void sendSMSCode(){
        // Sends the typed number as both "account" and "phone" to the URL saved under the
        // "getAuthCode" preference key.
        Log.d(TAG,"sendSMSCode");
        // The earlier value is read and dropped; only the new timestamp is written.
        YLSPUtil.getSPLong(this, "sms_countdown");
        YLSPUtil.putSPLong(this, "sms_countdown", System.currentTimeMillis());
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("account", etUsername.getText().toString().trim());
        params.put("phone",etUsername.getText().toString().trim());
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(mActivity,"getAuthCode"),params,new YLSimpleCallback(mActivity){

            @Override
            public void onSuccess(Response response, Object vo) {
                // Every reply first re-enables sending; it is disabled again only if the countdown
                // starts.
                isCountDwonOver = true;
                if(vo instanceof String){
                    String result = vo.toString();
                    FreeLoginResponedEntity entity = YLJSONUtil.fromJson(result, FreeLoginResponedEntity.class);
                    // Error code "1" is the only success path; any other code just shows the
                    // server's description.
                    if(entity.getErrorcode().equals("1")) {
                        YLUser.getInstance().setAccount(etUsername.getText().toString().trim());
                        // The account is saved only after the server accepts the send, which is
                        // what the bt_login branch later reads.
                        YLSPUtil.putSPString(mActivity,"account",etUsername.getText().toString().trim());
                        YLSPUtil.putSPString(mActivity,"phoneNumber",etUsername.getText().toString().trim());
                        YLSPUtil.putSPString(mActivity, "login_type", "2");
                        YLUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                        // Counts down 60 seconds in one-second ticks, showing whole seconds left,
                        // e.g. 59400 ms left shows "59".
                        smsTimer = new CountDownTimer(60000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                long sec = millisUntilFinished/1000;
                                getSmscode.setText(String.valueOf(sec));
                                // The flag stays false on every tick until the timer finishes.
                                isCountDwonOver = false;
                            }

                            @Override
                            public void onFinish() {
                                getSmscode.setText("获取验证码");
                                isCountDwonOver=true;
                            }
                        };
                        // Stays false until onFinish restores the label and re-enables sending.
                        isCountDwonOver = false;
                        smsTimer.start();
                    }
                    else
                        YLUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);//错误信息抛给用户
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A failed send re-enables the button at once, with no countdown.
                isCountDwonOver = true;
                YLUtil.showToast(mActivity, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT);
                YLUtil.hideActivityIndicator(mActivity);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLLog.i(YLLoginModel.class, "登录没网络:" + e);
                isCountDwonOver = true;
                YLUtil.showToast(mActivity, "网络异常，获取验证码失败", Toast.LENGTH_SHORT);
                // No-network errors get no separate handling. Every failure also hides the
                // spinner.
                if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {//没网络

                }
                YLUtil.hideActivityIndicator(mActivity);
            }
        });
    }

    /**
     * Saves the number typed in the field as the account, along with phone login type "2".
     */
    public void authCodeSuccess(String errordesc) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        YLSPUtil.putSPString(mActivity,"login_type","2");
        YLSPUtil.putSPString(mActivity,"account",etUsername.getText().toString().trim());
    }

    public void authCodeFailed(String errordesc) {
        YLUtil.showToast(mActivity,errordesc, Toast.LENGTH_SHORT);
    }

    /**
     * Relaunches this activity with the new credentials; onNewIntent logs in with them only if an
     * account and token are already saved.
     */
    public void registerSuccess(String userName,String password) {
        YLUtil.showToast(mActivity,"账号"+userName+"注册成功", Toast.LENGTH_LONG);
        Intent intent = new Intent(mActivity, YLLoginActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username",userName);
        intent.putExtra("password",password);
        startActivity(intent);
    }

    /**
     * Broadcasts SERVER_BROAD_ACTION with isShowFloat set to true.
     */
    public void showFloat() {
        Intent intent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);
        intent.putExtra("isShowFloat", true);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Matches exactly 11 digits starting with 1: "13800138000" passes, "1380013800" (10 digits)
     * and "23800138000" fail.
     */
    public static boolean checkPhoneNumber(String phoneNumber){
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    @Override // 读取权限
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        // The read-phone-state result is not acted on; login continues whether it is granted or
        // denied.
        switch (requestCode)
        {
            case 100:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"YLLoginActivity"+TAG+" onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"YLLoginActivity"+TAG+" onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish do not update the button after the screen is
        // destroyed.
        if (smsTimer != null) smsTimer.cancel();
        Log.d(TAG,"YLLoginActivity"+TAG+" onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"YLLoginActivity"+TAG+" onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"YLLoginActivity"+TAG+" onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG,"YLLoginActivity"+TAG+" onRestart");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.d(TAG,"YLLoginActivity"+TAG+" onPostResume");
    }

}
