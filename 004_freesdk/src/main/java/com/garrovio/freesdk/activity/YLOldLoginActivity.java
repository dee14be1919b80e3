/*
 * Drives the older account login screen. On create it restores the saved account and, if a saved
 * access token also exists, hides the form and logs in straight away with that token, showing a
 * progress indicator. Otherwise the user types credentials, picks a saved account from a
 * drop-down, or gets them from a new intent, and each path ends in a presenter login call. The
 * presenter is created last in initView, so every login path depends on initView having run first.
 * The outcome arrives through loginSuccess or loginFaired, which report to the platform's callback
 * and either close the screen or show the form again.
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
import com.garrovio.freesdk.ylpresenter.YLOldLoginPresenter;
import com.garrovio.freesdk.callback.FreeCallbackCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * #登录界面
 */
public class YLOldLoginActivity extends YLBaseActivity implements View.OnClickListener {
    public static final String TAG = "test";
    private View viewRoot;
    /**
     * Clear buttons for the two input fields, wired up through setETTextSize.
     */
    private ImageView ivPwdVisible, ivDelUsername, ivDelPassword;
    private EditText etUsername, etPassword;
    private Button btRegister, btLogin;
    private TextView tvFindPwd, forgotPwd, passwordLocal;
    private LinearLayout llUsername;
    private Activity mActivity;
    private ImageView ivBack;
    private YLOldLoginPresenter presenter;
    /**
     * popupWindow is rebuilt on every tap of the account-list arrow and set back to null when it
     * is dismissed.
     */
    private PopupWindow popupWindow, otherLoginPop;
    private ListView lvRecordDatas;
    /**
     * Set to true before each manual login from the login button.
     */
    private boolean isBindPhone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_old_layout_login");
        initView();
        getIntentMessage();
        YLLog.d(this.getClass(), YLSPUtil.getSPString(this, "account"));
        // A saved account is prefilled only when it is not an 11-digit number starting with 1, so
        // "user01" is shown but "12345678901" is not.
        if (!checkPhoneNumber(YLSPUtil.getSPString(this, "account"))) {
            etUsername.setText(YLSPUtil.getSPString(this, "account"));
        }
        // Auto-login needs both a saved account and a saved token; the token is passed to login in
        // the password position. The root view stays invisible until loginFaired shows it again.
        if (!YLSPUtil.getSPString(this, "account").equals("") && !YLSPUtil.getSPString(this, "token_access").equals("")) {
            viewRoot.setVisibility(View.INVISIBLE);
            etUsername.setText(YLSPUtil.getSPString(this, "account"));
            presenter.login(YLSPUtil.getSPString(this, "account"), YLSPUtil.getSPString(this, "token_access"));
            YLUtil.showActivityIndicator(mActivity, YLSPUtil.getSPString(this, "account"), true);
        }
    }

    /**
     * Reads the "in_code" extra, with 1 as the default when it is absent.
     */
    private int getIntentMessage() {
        return getIntent().getIntExtra("in_code", 1);
    }

    /**
     * Stores the tourist credentials in shared preferences before logging in with them.
     */
    public void setTouristAccount(String account, String password) {
        YLSPUtil.putSPString(mActivity, "touristAccount", account);
        YLSPUtil.putSPString(mActivity, "touristPassword", password);
        presenter.login(account, password);
    }

    /**
     * Binds views by resource name. It must run before anything uses presenter, because presenter
     * is assigned at the end.
     */
    private void initView() {
        setTitleImage("zy_logo", 160, 26);
        viewRoot = initView(View.class, "ll_old_root");
        mActivity = this;
        llUsername = initView(LinearLayout.class, "ll_username");
        ivPwdVisible = initView(ImageView.class, "iv_password_visible");
        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");

        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelPassword = initView(ImageView.class, "iv_delete_password");
        forgotPwd = initView(TextView.class, "tv_user_findPassword");
        forgotPwd.setOnClickListener(this);
        passwordLocal = initView(TextView.class, "tv_user_password");
        setETTextSize(etUsername, ivDelUsername);
        setETTextSize(etPassword, ivDelPassword);

        btRegister = initView(Button.class, "bt_register");
        btLogin = initView(Button.class, "bt_login");

        RelativeLayout ivUserNameMore = initView(RelativeLayout.class, "iv_username_more");

        btRegister.setOnClickListener(this);
        ivPwdVisible.setOnClickListener(this);

        btLogin.setOnClickListener(this);
        ivBack = initView(ImageView.class, "iv_back");
        ivBack.setOnClickListener(this);
        ivUserNameMore.setOnClickListener(this);
        initOtherLoginPop();
        presenter = new YLOldLoginPresenter(this);
    }

    private void initOtherLoginPop() {
        View view = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"), null, false);
        // Both sides of the popup are 150 dp, and the popup is focusable.
        otherLoginPop = new PopupWindow(view, YLDensityUtil.dip2px(mActivity, 150), YLDensityUtil.dip2px(mActivity, 150), true);
        otherLoginPop.setTouchable(true);
        // Returning false lets every touch reach the popup's normal handling.
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
    }



    /**
     * Builds a fresh drop-down of locally saved accounts and shows it under the username row. Each
     * map in the list supplies an "account" key for display and a "password" key that is read when
     * a row is picked.
     */
    private void initAccountRecord() {
        final List<HashMap<String, Object>> list = YLUserLocalData.getUserList(this);
        etPassword.setError(null);
        etPassword.setError(null);
        View view = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"), null, false);
        ListView lvRecordDatas = (ListView) view.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        // A null list is swapped for an empty one, so the adapter still works and no row can be
        // clicked.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list == null ? new ArrayList<HashMap<String, Object>>() : list, YLCPResourceUtil.getLayoutId(this, "yl1_layout_lv_record"), new String[]{"account"}, new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});
        lvRecordDatas.setAdapter(simpleAdapter);
        popupWindow = new PopupWindow(view, YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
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
                // The account is read from the first child of the clicked row, and the password
                // from the map at the same position.
                etUsername.setText(((TextView) ((ViewGroup) view).getChildAt(0)).getText());
                etPassword.setText(list.get(position).get("password").toString());
                // Moves the cursor to the end of the filled-in account name.
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(llUsername);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        if (username != null && password != null) {
            if (!username.equals("") && !password.equals("")) {
                YLLog.i(this.getClass(), "register " + username + "|");
                presenter.login(username, password);
            }
        }
        super.onNewIntent(intent);
    }
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Views are matched by resource name at runtime, so ids are looked up through
        // YLCPResourceUtil rather than R constants.
        if (id == YLCPResourceUtil.getId(mActivity, "bt_register")) {
            Intent intent = new Intent(mActivity, YLNormalRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_username_more")) {
            initAccountRecord();
        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_back")) {
            // Clears the shared user's account, token and password before returning to
            // YLLoginActivity and closing this screen.
            YLUser.getInstance().setAccount("");
            YLUser.getInstance().setToken("");
            YLUser.getInstance().setPassword("");
            Intent intent = new Intent(mActivity, YLLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            YLLog.d(this.getClass(), "click back");
            finish();
        } else if (id == YLCPResourceUtil.getId(mActivity, "bt_login")) {
            isBindPhone = true;
            // Both fields are trimmed, so "  bob " is sent as "bob".
            presenter.login(etUsername.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_user_findPassword")) {
            YLLog.d(this.getClass(), "tv_find_pwd");
            // Only reveals the passwordLocal text; it does not start any recovery flow.
            passwordLocal.setVisibility(View.VISIBLE);
        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);
        }
    }

    /**
     * 显示poplayout
     *
     */
    private void showPopupWindow() {
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the YLLoginActivity instance and this screen, records the phone on the shared user,
     * and reports LOGIN_SUCCESS with msg to the platform callback.
     */
    public void loginSuccess(String account, String phone, String password, String msg) {
        YLLoginActivity.instance.finish();
        YLLog.i(this.getClass(), "登录成功1");
        Toast.makeText(this, account + " ," + "欢迎进入游戏", Toast.LENGTH_SHORT).show();
        YLUser.getInstance().setPhone(phone);
        FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, msg);
        finish();
    }

    /**
     * Reports LOGIN_FAILURE only when data is non-empty, then makes the form visible again in case
     * auto-login had hidden it.
     */
    public void loginFaired(String errordesc, String data) {
        YLUtil.showToast(mActivity, errordesc, Toast.LENGTH_SHORT);
        if (!data.equals("")) {
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE, data);
        }
        if (viewRoot.getVisibility() == View.INVISIBLE) {
            viewRoot.setVisibility(View.VISIBLE);
        }
        viewRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Requires exactly 11 digits with a leading 1, so "12345678901" matches and "1234" or
     * "02345678901" do not.
     */
    public static boolean checkPhoneNumber(String phoneNumber) {
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }
}
