/*
 * Screen that takes a new six-digit payment password twice and saves it. The entry field has no
 * submit button: afterTextChanged acts once six digits are typed. The first entry is stored in
 * firstPassword and the field is cleared. A matching second entry is submitted, and a mismatch
 * starts over. The old password from the intent decides whether the screen sets a password or
 * changes one, and a failed save returns the screen to its first step.
 */
package com.fentenix.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.ui.widget.TitleBarManage;

import org.json.JSONObject;

/**
 * 设置（MODIFY_KEY 为 SET_PASSWORD）或修改（带原密码 OLD_PAY_PWD）支付密码：新密码输入两次
 */
public class AccountModifyPasswordActivity extends BaseActivity implements TextWatcher {

	private TextView tipView;
	private PasswordEditText passwordEdit;
	/**
	 * Null or empty means no old password, which picks setNewPassword and the set-password title.
	 */
	private String oldPassword;
	/**
	 * Null while waiting for the first entry and set while waiting for the confirmation; this
	 * field alone holds the screen's step.
	 */
	private String firstPassword;
	private IPayLoadingDialog savingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "ipay_ui_modify_password_layout"));
		oldPassword = getIntent().getStringExtra(AccountCheckPasswordActivity.OLD_PAY_PWD);
		View bar = findViewById(ResourceHelper.getId(this, "fentenix_ui_title_bar"));
		TitleBarManage titleBar = new TitleBarManage(this, bar);
		titleBar.setMasterTitle(TextUtils.isEmpty(oldPassword) ? "设置支付密码" : "修改支付密码");
		titleBar.setRightImageView(-1, View.GONE);
		titleBar.setLeftToBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hidden because submitting happens automatically when the sixth digit is typed.
		findViewById(ResourceHelper.getId(this, "btn_submit")).setVisibility(View.GONE);
		tipView = (TextView) findViewById(ResourceHelper.getId(this, "tv_tip"));
		tipView.setText("请输入6位数字新支付密码");
		passwordEdit = (PasswordEditText) findViewById(ResourceHelper.getId(this, "passwordEditText"));
		passwordEdit.addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a full six-digit entry counts. Clearing the field with setText("") calls this
		// method again with length 0, and that call returns here.
		if (s.length() != 6) {
			return;
		}
		String pwd = s.toString();
		if (firstPassword == null) {
			firstPassword = pwd;
			tipView.setText("请再次输入新支付密码");
			passwordEdit.setText("");
		} else if (firstPassword.equals(pwd)) {
			// firstPassword is not reset here; on failure, onError resets it.
			submit(pwd);
		} else {
			// After a mismatch both entries are discarded and the user starts over from the first
			// entry.
			firstPassword = null;
			tipView.setText("请输入6位数字新支付密码");
			passwordEdit.setText("");
			showToastAtCenter("两次输入的密码不一致，请重新输入");
		}
	}

	private void submit(String pwd) {
		// This constructor shows the dialog at once; dismissPD hides it when the reply arrives.
		savingDialog = new IPayLoadingDialog(this, "正在保存支付密码...");
		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExeute(JSONObject json) {
				dismissPD();
				SetAccountInfoResp resp = SetAccountInfoResp.decodeJson(SetAccountInfoResp.class, json);
				// Success requires a decoded reply with RetCode 0 in its header; otherwise the
				// same JSON goes to onError.
				if (resp != null && resp.getmHeader().RetCode == 0) {
					showToastAtCenter("支付密码设置成功");
					finish();
				} else {
					onError(json);
				}
			}

			@Override
			public void onError(JSONObject json) {
				dismissPD();
				// Resets the screen to its first step so the user types the new password twice
				// again.
				firstPassword = null;
				passwordEdit.setText("");
				tipView.setText("请输入6位数字新支付密码");
				// Without JSON, RetCode -1 and an empty message are passed, and ErrorWrapper then
				// shows its network-error string.
				ErrorWrapper.init(AccountModifyPasswordActivity.this).onWrapper(
						json == null ? -1 : json.optInt("RetCode", -1), json == null ? "" : json.optString("ErrMsg"));
			}

			@Override
			public void dismissPD() {
				if (savingDialog != null && savingDialog.isShowing()) {
					savingDialog.dismiss();
				}
			}
		};
		if (TextUtils.isEmpty(oldPassword)) {
			SDKMain.getInstance().setNewPassword(pwd, 0, callback);
		} else {
			SDKMain.getInstance().setNewPasswordByModify(oldPassword, pwd, 0, callback);
		}
	}
}
