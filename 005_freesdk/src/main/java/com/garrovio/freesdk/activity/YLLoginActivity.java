/*
 * Login screen that signs in by hand, from a saved account picked in a drop-down, as a tourist, or
 * automatically after a delay. onCreate reads "in_code", which defaults to 1. With code 1, it logs
 * in automatically when the "account" preference is set and otherwise only fills the fields. Code
 * 2 only fills them. Code 3 logs in automatically and skips phone binding. YLLoginPresenter is
 * built with this activity, and loginSuccess, loginFaired and setTouristAccount are the public
 * methods that take its results. isBindPhone decides whether an account with no bound phone goes
 * to YLPhoneNumBindingActivity before LOGIN_SUCCESS is sent through FreePlatform.freeCallback.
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
import android.widget.RelativeLayout;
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
import com.garrovio.freesdk.ylpresenter.YLLoginPresenter;
import com.garrovio.freesdk.callback.FreeCallbackCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YLLoginActivity extends YLBaseActivity implements View.OnClickListener {
    public static final String TAG = "test";
    private View viewRoot;
    private LinearLayout llUsername;
    private EditText etUsername;
    private EditText etPassword;
    private ImageView ivPwdVisible;
    private TextView tvOtherLogin, tvFindPwd, tvTourist;
    private Button btRegister, btLogin;
    /**
     * otherLoginPop is built once in initView. popupWindow is rebuilt each time the saved-account
     * list opens and is set to null when dismissed.
     */
    private PopupWindow otherLoginPop;
    private PopupWindow popupWindow;
    private ListView lvRecordDatas;
    /**
     * Set to this inside initView, before any click or popup code uses it as a context.
     */
    private Activity mActivity;
    private YLLoginPresenter presenter;
    private ImageView ivDelUsername;
    private ImageView ivDelPassword;
    /**
     * True by default and on each manual login. It is set to false for in_code 3 and for
     * credentials that arrive in onNewIntent, so those logins never take the binding redirect in
     * loginSuccess.
     */
    private boolean isBindPhone = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLLog.i(getClass(), "loginOncreate");
        setCV("yl1_layout_login");
        initView();

        // A launching intent without "in_code" is treated as 1.
        int in_code = getIntentMessage();

        if (in_code == 1) {
            // With code 1, a non-empty "account" preference starts an automatic login. If the
            // preference is empty, the saved credentials only fill the fields.
            if (!YLSPUtil.getSPString(this, "account").equals("")) {
                // user[0] is the username and user[1] the password. A null result means there is
                // no current saved account, and nothing happens.
                final String[] user = YLUserLocalData.getCurrentAccount(this);
                if (user != null) {
                    // Hides the form while the progress indicator shows. loginFaired makes it
                    // visible again.
                    viewRoot.setVisibility(View.INVISIBLE);
                    etUsername.setText(user[0]);
                    etPassword.setText(user[1]);
                    YLUtil.showActivityIndicator(mActivity, user[0], true);
                    // Login waits 2000 ms on the Timer's own background thread, so presenter.login
                    // runs off the main thread. The timer cancels itself after its single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            presenter.login(user[0], user[1]);
                        }
                    }, 2000);
                }

            } else if (YLSPUtil.getSPString(this, "account").equals("")) {
                final String[] user = YLUserLocalData.getCurrentAccount(this);
                if (user != null) {
                    etUsername.setText(user[0]);
                    etPassword.setText(user[1]);
                }
            }
        } else if (in_code == 2) {
            final String[] user = YLUserLocalData.getCurrentAccount(this);
            if (user != null) {
                etUsername.setText(user[0]);
                etPassword.setText(user[1]);
            }
        } else if (in_code == 3) {
            // Turns off the binding check before the delayed login, so a code 3 login whose
            // account has phone "0" still finishes with LOGIN_SUCCESS.
            isBindPhone = false;
            final String[] user = YLUserLocalData.getCurrentAccount(this);
            if (user != null) {
                viewRoot.setVisibility(View.INVISIBLE);
                etUsername.setText(user[0]);
                etPassword.setText(user[1]);
                YLUtil.showActivityIndicator(mActivity, user[0], true);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        presenter.login(user[0], user[1]);
                    }
                }, 2000);
            }
        }
    }

    private int getIntentMessage() {
        return getIntent().getIntExtra("in_code", 1);
    }

    /**
     * Saves the tourist credentials first. loginSuccess then compares the username with
     * "touristAccount" to skip binding for this account, and the login starts right after.
     */
    public void setTouristAccount(String account, String password) {
        YLSPUtil.putSPString(mActivity, "touristAccount", account);
        YLSPUtil.putSPString(mActivity, "touristPassword", password);
        presenter.login(account, password);
    }


    private void initView() {
        setTitleImage("yl1_title7", 180, 30);
        viewRoot = initView(View.class, "ll_root");
        mActivity = this;
        llUsername = initView(LinearLayout.class, "ll_username");
        ivPwdVisible = initView(ImageView.class, "iv_password_visible");
        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelPassword = initView(ImageView.class, "iv_delete_password");
        tvOtherLogin = initView(TextView.class, "tv_other_login");
        tvTourist = initView(TextView.class, "tv_youke");

        // Each field gets its own clear icon through the YLBaseActivity helper.
        setETTextSize(etUsername, ivDelUsername);
        setETTextSize(etPassword, ivDelPassword);


        btRegister = initView(Button.class, "bt_register");
        btLogin = initView(Button.class, "bt_login");
        tvFindPwd = initView(TextView.class, "tv_find_pwd");
        RelativeLayout ivUserNameMore = initView(RelativeLayout.class, "iv_username_more");

        btRegister.setOnClickListener(this);
        ivPwdVisible.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
        ivUserNameMore.setOnClickListener(this);
        tvTourist.setOnClickListener(this);
        // The other-login popup is built once here and is only shown later by showPopupWindow.
        initOtherLoginPop();

        // Created after every view is bound, so any callback from the presenter finds the fields
        // set.
        presenter = new YLLoginPresenter(this);
    }

    private void initOtherLoginPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"), null, false);
        // 150 x 150 dp. The final true makes the popup focusable, so it takes input while it is
        // shown.
        otherLoginPop = new PopupWindow(contentView, YLDensityUtil.dip2px(mActivity, 150),
                YLDensityUtil.dip2px(mActivity, 150), true);
        otherLoginPop.setTouchable(true);
        // Returning false hands every touch on to the popup's normal handling.
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
    }

    /**
     * Builds a new drop-down under the username row on each tap of the "more" control, listing the
     * saved accounts. A null list from YLUserLocalData becomes an empty list, so the popup opens
     * with no rows. Each row shows a map's "account" value in "tv_lv_show_record".
     */
    private void initAccountRecord() {
        //弹出记录的账号
        final List<HashMap<String, Object>> list = YLUserLocalData.getUserList(this);
        etPassword.setError(null);
        etPassword.setError(null);
        View view = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"), null, false);
        ListView lvRecordDatas = view.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list == null ? new ArrayList<HashMap<String, Object>>() : list, YLCPResourceUtil.getLayoutId(this,
                "yl1_layout_lv_record"), new String[]{"account"}, new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});
        lvRecordDatas.setAdapter(simpleAdapter);
        popupWindow = new PopupWindow(view, YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops the reference on dismiss. The next opening creates a fresh popup.
                popupWindow = null;
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The username comes from the first child of the tapped row, and the password from
                // the same position in list. These match because the adapter shows list itself in
                // order.
                etUsername.setText((((TextView) ((ViewGroup) view).getChildAt(0)).getText()));
                etPassword.setText(list.get(position).get("password").toString());
                // Puts the cursor after the last character of the filled username.
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(llUsername);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // When this instance is handed an intent, non-null, non-empty "username" and "password"
        // start the same hidden-form, 2000 ms delayed login. Binding is skipped.
        // YLNormalRegisterActivity sends these extras after it registers an account.
        final String username = intent.getStringExtra("username");
        final String password = intent.getStringExtra("password");
        if (username != null && password != null && !username.equals("") && !password.equals("")) {
            YLUtil.showActivityIndicator(mActivity, username, true);
            viewRoot.setVisibility(View.INVISIBLE);
            isBindPhone = false;
            etUsername.setText(username);
            etPassword.setText(password);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    presenter.login(username, password);
                }
            }, 2000);
        }
        super.onNewIntent(intent);
    }

    /**
     * The body is empty, so the back key does not close the login screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        // Each id is resolved by name at click time and compared in turn, and the first match
        // wins.
        int i = view.getId();
        if (i == YLCPResourceUtil.getId(mActivity, "bt_register")) {
            Intent intent = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (i == YLCPResourceUtil.getId(mActivity, "iv_username_more"))
            initAccountRecord();
        else if (i == YLCPResourceUtil.getId(mActivity, "bt_login")) {
            // A manual login turns the binding check back on, in case code 3 or onNewIntent turned
            // it off.
            isBindPhone = true;
            presenter.login(etUsername.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (i == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")) {
            Intent intent = new Intent(mActivity, YLPwBackActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (i == YLCPResourceUtil.getId(mActivity, "iv_password_visible"))
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);
        else if (i == YLCPResourceUtil.getId(mActivity, "tv_other_login"))
            showPopupWindow();
        else if (i == YLCPResourceUtil.getId(mActivity, "tv_youke")) {
            presenter.touristAccount();
        }

    }


    private void showPopupWindow() {
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }


    /**
     * Opens binding only when phone is the string "0", isBindPhone is true, and the trimmed
     * username differs from the stored "touristAccount". For example, a manual login of "abc" with
     * phone "0" and tourist "guest1" opens YLPhoneNumBindingActivity with in_code 2 and the
     * trimmed credentials, and this screen stays open. Any other phone value stores the phone in
     * YLUser, sends LOGIN_SUCCESS with s, and finishes.
     */
    public void loginSuccess(String username, String phone, String password, String s) {
        //未绑定手机号且不是游客账号时，跳转绑定手机号（自动登录时不跳转）
        if (phone != null && phone.equals("0") && isBindPhone && !username.trim().equals(YLSPUtil.getSPString(mActivity, "touristAccount"))) {
            Intent intent = new Intent(mActivity, YLPhoneNumBindingActivity.class);
            intent.putExtra("username", username.trim());
            intent.putExtra("password", password.trim());
            intent.putExtra("in_code", 2);
            startActivity(intent);
        } else {
            YLLog.i(getClass(), "登录成功");
            YLUser.getInstance().setPhone(phone);
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, s);

            finish();
        }
    }

    public void loginFaired(String errordesc, String s) {
        // The toast always shows. LOGIN_FAILURE is sent only when s is non-empty, and s must not
        // be null. The form is made visible again, which undoes the hiding done by the automatic
        // logins.
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        if (!s.equals(""))
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE, s);
        if (viewRoot.getVisibility() == View.INVISIBLE)
            viewRoot.setVisibility(View.VISIBLE);
        viewRoot.setVisibility(View.VISIBLE);
    }
}
