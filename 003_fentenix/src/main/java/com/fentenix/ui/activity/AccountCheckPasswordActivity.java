/*
 * Checks the user's payment password before opening one of two follow-on screens. A text watcher
 * on the password field sends the AesKeyCryptor-encoded text to SDKMain.paypwdCheck once six
 * characters are entered, and shows a loading dialog while it waits. PaypwdCheckCallback then
 * closes that dialog. On success it opens the next screen, chosen by the incoming MODIFY_KEY
 * extra, and passes the plain password as OLD_PAY_PWD. On failure it clears the field and shows an
 * error dialog. The watcher and the callback share the password and loadingDialog2 fields.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.response.PaypwdCheckResp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.TitleBarManage;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该页面主要用来校验支付密码
 */
public class AccountCheckPasswordActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = AccountCheckPasswordActivity.class.getSimpleName();
    private TitleBarManage titleBar;
    private RelativeLayout backLayout;

    private TextView tipView;
    private PasswordEditText passwordEdit;
    private Button submitButton;
    /**
     * Server result codes that the error dialog's OK handler compares against the RetCode of a
     * failed check.
     */
    public final int RetCode_351 = 6411;
    public final int RetCode_352 = 6400;
    public final int RetCode_2020 = 2020;
    public final int RetCode_2010 = 2010;
    public final int RetCode_other = 99999;
    public final int RetCode_0 = 0;
    /**
     * MODIFY_KEY is read from the incoming intent, and a value equal to MODIFY_VALUES picks the
     * next screen. OLD_PAY_PWD is the key under which the entered password is forwarded.
     */
    public static final String MODIFY_KEY = "MODIFY_KEY";
    public static final String MODIFY_VALUES = "MODIFY_VALUES";
    public static final String MODIFY_PASSWORD = "MODIFY_PASSWORD";
    public static final String OLD_PAY_PWD = "OLD_PAY_PWD";
    /**
     * Created anew for each check and set back to null by whichever callback method closes it.
     */
    private IPayLoadingDialog loadingDialog2;
    /**
     * Plain-text copy of the six entered characters, kept so the success path can forward it to
     * the next screen.
     */
    private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(this,"ipay_ui_modify_password_layout"));
        View view = findViewById(ResourceHelper.getId(this,"fentenix_ui_title_bar"));
        titleBar = new TitleBarManage(this, view);
        titleBar.setMasterTitle("密码安全校验");
        titleBar.setSubTitle("云海收银台");
        titleBar.setRightImageView(-1, View.GONE);
        backLayout = (RelativeLayout) view.findViewById(ResourceHelper.getId(this,"title_bar_layout_back"));
        backLayout.setOnClickListener(this);
        tipView = (TextView) findViewById(ResourceHelper.getId(this,"tv_tip"));
        passwordEdit = (PasswordEditText) findViewById(ResourceHelper.getId(this,"passwordEditText"));
        ((TextView)findViewById(ResourceHelper.getId(this,"tv_left_title_master"))).setText("验证支付密码");
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKeyBoard(passwordEdit);
            }
        });
		// When MemoryChecker.check returns 0 the field cannot take focus, but taps still reach the
		// click listener above, which opens the soft keyboard.
		if(MemoryChecker.check(this) == 0){
			passwordEdit.setFocusable(false);
        }
        
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every change that leaves exactly six characters, so the check starts as
				// soon as the last one is typed. Clearing the field gives length 0 and sends
				// nothing.
				if (s.length() == 6) {
                    loadingDialog2 = new IPayLoadingDialog(AccountCheckPasswordActivity.this);
                    loadingDialog2.setMessage("正在校验支付密码...");
                    loadingDialog2.show();

                    password = s.toString();
					// Only the encoded form goes to the server; the raw text stays in password.
					SDKMain.getInstance().paypwdCheck(
							AesKeyCryptor.encodePwd(password),
							new PaypwdCheckCallback());
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
        submitButton = (Button)findViewById(ResourceHelper.getId(this,"btn_submit"));
        // Runs after the watcher is attached, but empty text has length 0, so no check is sent.
        passwordEdit.setText("");
        tipView.setText("请输入支付密码以验证身份");
        // Hidden because the text watcher starts the check on its own.
        submitButton.setVisibility(View.GONE);
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
    public void onClick(View v) {
        // Only the title bar's back area is handled; the keyboard is closed before the activity
        // finishes.
        if (v.getId() == ResourceHelper.getId(this,"title_bar_layout_back")) {
            closedSoftKeyBoard();
            finish();
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



    /**
     * Receives the outcome of paypwdCheck. onPostExeute, onError and dismissPD each begin by
     * closing the loading dialog if it is still showing.
     */
    final class PaypwdCheckCallback implements ResponseCallback {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExeute(JSONObject result) {
            // Nulling the reference makes later calls skip the dismiss, because the isShowing test
            // is guarded by the null check.
            if(loadingDialog2!=null&&loadingDialog2.isShowing()){
                loadingDialog2.dismiss();
                loadingDialog2.cancel();
                loadingDialog2 = null;
            }
			Logger.debug(result.toString());
			PaypwdCheckResp resp = PaypwdCheckResp.decodeJson(
                    PaypwdCheckResp.class, result);
			// Success needs both a decoded response and a header RetCode of 0; anything else takes
			// the error path.
			if (resp != null && resp.getmHeader().RetCode == 0) {
				Intent intent;
				// Putting the constant first keeps a missing extra safe: null, MODIFY_PASSWORD or
				// any other value leads to AccountModifyPasswordActivity.
				if (MODIFY_VALUES.equals(getIntent().getStringExtra(MODIFY_KEY))) {
					intent = new Intent(AccountCheckPasswordActivity.this, AccountSmallAmountValueActivty.class);
				}else{
					intent = new Intent(AccountCheckPasswordActivity.this, AccountModifyPasswordActivity.class);
				}
				intent.putExtra(OLD_PAY_PWD, password);
				startActivity(intent);
				// Finishing here means going back from the next screen does not return to this
				// check.
				finish();
			} else {
                // retCode stays -1 when the response could not be decoded. msg falls back to the
                // network string when resp is null or its ErrMsg is empty.
                int retCode = -1;
                String msg;
                if (resp == null) {
                    msg = ResourceHelper.getString(
                            AccountCheckPasswordActivity.this, "ipay_network_unconnent");
                } else {
                    retCode = resp.getmHeader().RetCode;
                    if (!TextUtils.isEmpty(resp.getmHeader().ErrMsg)) {
                        msg = resp.getmHeader().ErrMsg;
                    }else{
                        msg = ResourceHelper.getString(
                                AccountCheckPasswordActivity.this, "ipay_network_unconnent");
                    }
                }
                Logger.error(msg);
				CommonDialog.Builder builder = new CommonDialog.Builder(AccountCheckPasswordActivity.this);
				builder.setTitle("提  示");
                // Clearing the field fires the watcher with length 0, which sends no request, so
                // the user must type all six characters again.
                passwordEdit.setText("");
                View view = LayoutInflater.from(AccountCheckPasswordActivity.this).inflate(ResourceHelper.getLayoutId(AccountCheckPasswordActivity.this,"ipay_ui_common_tip_layout"), null);
                TextView tv = (TextView) view.findViewById(ResourceHelper.getId(AccountCheckPasswordActivity.this,"tv_tip"));
                ImageView iv = (ImageView) view.findViewById(ResourceHelper.getId(AccountCheckPasswordActivity.this,"image_tip"));
                iv.setVisibility(View.GONE);
                tv.setText(msg);
                // Final copies are needed because retCode and msg are assigned more than once, so
                // the anonymous listener cannot capture them directly.
                final int retCode2 = retCode;
                final String msg2 = msg;
                builder.setContentView(view);
                builder.setPositiveButton("确  定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 2020 and 2010 report result 3 with the message to SDKMain and call
                        // finishFullPyaHub. RetCode_351 and RetCode_other reopen the keyboard for
                        // another try. Any other code, including -1, only dismisses the dialog.
                        if(retCode2 == RetCode_2020 || retCode2 == RetCode_2010){
                            SDKMain.getInstance().onPayResult(3, "", msg2);
                            finishFullPyaHub();
                        }else if(retCode2 == RetCode_351){
                            showSoftKeyBoard(passwordEdit);
                        }else if(retCode2 == RetCode_other){
                            showSoftKeyBoard(passwordEdit);
                        }
                        dialog.dismiss();
                    }
                });

				builder.show();
				Map<String, String> map = new HashMap<String, String>();
                map.put("msg", retCode+"");
			}
		}

        @Override
        public void onError(JSONObject result) {
            if(loadingDialog2!=null&&loadingDialog2.isShowing()){
                loadingDialog2.dismiss();
                loadingDialog2.cancel();
                loadingDialog2 = null;
            }
            // A missing result code gives -1. getString throws JSONException when ErrMsg is
            // absent; that is caught, msg stays empty, and it is then replaced by the network
            // string.
            int retCode = result.optInt(ABSHeader.Ret_Code, -1);
            String msg = "";
            try {
                msg = result.getString("ErrMsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(msg)) {
                msg = ResourceHelper.getString(AccountCheckPasswordActivity.this,"ipay_network_unconnent");
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("msg", retCode+"");
            // Unlike onPostExeute, this path hands the code and message to ErrorWrapper and leaves
            // the password field as it is.
            ErrorWrapper.init(AccountCheckPasswordActivity.this).onWrapper(retCode, msg);
        }

        @Override
        public void dismissPD() {
            // Lets the request layer close the loading dialog without delivering a result, using
            // the same guarded close as the other two methods.
            if(loadingDialog2!=null&&loadingDialog2.isShowing()){
                loadingDialog2.dismiss();
                loadingDialog2.cancel();
                loadingDialog2 = null;
            }
        }

    }

}
