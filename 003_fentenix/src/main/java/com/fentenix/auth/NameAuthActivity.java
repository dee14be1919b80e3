/*
 * Collects a real name and an 18-character ID number; after a confirmation dialog it starts an
 * account login activity, and once login succeeds it sends a name auth request carrying the login
 * token as JSON. Both text watchers write the shared fields name and idCardNo. They enable submit
 * only when both are non-empty, the name has at most 20 characters and the ID has exactly 18. The
 * login result comes back through the static SDKMain.mLoginResultCallback, which the confirm
 * button sets before starting login. Outcomes go to the caller through the static
 * NameAuthHandler.mNameAuthCallBack, which startNameAuth must have set before this activity runs.
 */
package com.fentenix.auth;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.callback.ILoginResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.NameAuthRequest;
import com.fentenix.interfaces.network.protocol.response.NameAuthRsp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NameAuthActivity extends BaseActivity implements OnClickListener {

	private static final String TAG2 = NameAuthActivity.class.getSimpleName();

	// 实名认证传过来的参数
	private String userEmail = "";
	private String globalId = "";

	// 界面的变量
	RelativeLayout leftLayout;// 左图标按钮
	ImageView leftBackImage;
	TextView titleText;
	TextView leftMsgText;
	TextView rightMsgText;
	TextView userMailText;
	View nameInputBg;
	View idNoInputBg;
	EditText nameEdit;
	EditText idNoEdit;
	Button submitButton;

	// 填入的姓名和身份证号
	private String name = "";
	private String idCardNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Landscape and sensor-landscape requests pick the horizontal layout; every other
		// orientation, including unspecified, uses the vertical one.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			setContentView(ResourceHelper.getLayout(this, "ipay_ui_real_name_auth_layout_h"));
		}
		else {
			setContentView(ResourceHelper.getLayout(this,
					"ipay_ui_real_name_auth_layout_v"));
		}

		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null for an absent extra, so userEmail and globalId can
			// become null here despite their "" defaults; TextUtils.isEmpty below also treats a
			// null email as empty.
			userEmail = intent.getStringExtra("SAMSUNG_USER_EMAIL");
			globalId = intent.getStringExtra("SAMSUNG_USER_GLOBALID");
		}

		((TextView) findViewById(ResourceHelper.getId(this,
				"v_title_bar_aipay")).findViewById(ResourceHelper.getId(this,
						"tv_left_activity_msg"))).setVisibility(View.GONE);
		leftLayout = (RelativeLayout) findViewById(ResourceHelper.getId(
				this, "rl_left_activity"));
		leftBackImage = (ImageView) findViewById(ResourceHelper.getId(
				this, "iv_left_activity_back"));
		titleText = (TextView) findViewById(ResourceHelper.getId(this,
				"tv_left_activity_title"));
		leftMsgText = (TextView) findViewById(ResourceHelper.getId(
				this, "tv_left_activity_msg"));
		rightMsgText = (TextView) findViewById(ResourceHelper.getId(
				this, "tv_right_activity_msg"));
		titleText.setText("实名认证");
		leftLayout.setOnClickListener(this);

		// 用户的邮箱
		userMailText = (TextView) findViewById(ResourceHelper.getId(this,
				"name_auth_user_mail"));
		if (!TextUtils.isEmpty(userEmail)) {
			// The email is HTML-escaped before going inside the font tag, so characters such as <
			// or & show as text instead of being parsed as markup.
			userMailText.setText(Html.fromHtml("你好，<font color='#1a98ff'>" + TextUtils.htmlEncode(userEmail)
					+ "</font>"));
		} else {
			userMailText.setText("你好");
		}

		// 姓名和身份证号输入框背景
		nameInputBg = findViewById(ResourceHelper.getId(this,
				"v_name_auth_input_name_bg"));
		idNoInputBg = findViewById(ResourceHelper.getId(this,
				"v_name_auth_input_idno_bg"));

		// 姓名和身份证号
		nameEdit = (EditText) findViewById(ResourceHelper.getId(this,
				"et_name_auth_input_name"));
		idNoEdit = (EditText) findViewById(ResourceHelper.getId(this,
				"et_name_auth_input_idno"));

		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This watcher reads idCardNo from the other field, so the button state always
				// reflects both inputs; e.g. a two-character name with a 17-character ID leaves it
				// disabled, and typing the 18th ID character enables it through the other watcher.
				name = s.toString();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNo)) {
					// submitButton is assigned at the end of onCreate, before the user can type,
					// so these watchers see it set.
					submitButton.setEnabled(false);
				} else {
					// 姓名不超过20个字符且身份证号为18位时才可提交
					if (name.length() <= 20 && idCardNo.length() == 18) {
						submitButton.setEnabled(true);
					} else {
						submitButton.setEnabled(false);
					}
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
		
		// Focus only ever sets highlights: gaining focus selects this field's background and
		// clears the other; losing focus does nothing, since the other field's listener swaps
		// them.
		nameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nameInputBg.setSelected(true);
					idNoInputBg.setSelected(false);
				}
			}
		});
		
		// 限制姓名长度
		nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		
		idNoEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				idCardNo = s.toString();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNo)) {
					submitButton.setEnabled(false);
				} else {
					// 姓名不超过20个字符且身份证号为18位时才可提交
					if (name.length() <= 20 && idCardNo.length() == 18) {
						submitButton.setEnabled(true);
					} else {
						submitButton.setEnabled(false);
					}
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
		
		idNoEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nameInputBg.setSelected(false);
					idNoInputBg.setSelected(true);
				}
			}
		});
		
		// 身份证号输入数字和X
		idNoEdit.setKeyListener(idNoKeyListener);
		// 限制18位长度
		idNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		
		// 提交
		submitButton = (Button) findViewById(ResourceHelper.getId(this,
				"btn_name_auth_submit"));
		submitButton.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved through ResourceHelper on each click and compared; only the back area
		// and the submit button are handled.
		if (id == ResourceHelper.getId(this, "rl_left_activity")) {
			goBack();

		} else if (id == ResourceHelper.getId(this, "btn_name_auth_submit")) {
			Logger.debug("name = " + name + ",idCardNo = " + idCardNo);
			// The dialog is not cancelable, so it closes only through its two buttons; confirming
			// does not send the data itself but starts a login, and the request is sent from
			// loginResultCallback.onSuccess.
			new CommonDialog.Builder(this).setTitle("提示").setCancelable(false)
					.setMessage("认证资料，一旦提交，不可更改！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Must be set before the login activity starts so its result reaches
							// this activity; the anonymous callback keeps a reference to this
							// activity.
							SDKMain.mLoginResultCallback = loginResultCallback;
							try {
								Logger.debug("CLIENT_ID = " + AppContextProvider.getInstance().clientId);
								// The class is looked up by name at run time; if it is absent or
								// the activity is not declared, the error is only logged and the
								// dialog still closes with nothing else happening.
								Class<?> accountActivityClass = Class
										.forName("com.fentenix.sdk.main.SamsungAccountActivity");
								Intent intent = new Intent(
										NameAuthActivity.this, accountActivityClass);
								intent.putExtra("CLIENT_ID",
										AppContextProvider.getInstance().clientId);
								intent.putExtra("CLIENT_SECRET",
										AppContextProvider.getInstance().clientSecret);
								intent.putExtra("IS_DIRECT_LOGIN", false);
								startActivity(intent);
							} catch (ClassNotFoundException e) {
								Logger.debug("你没有注册SamsungAccountActivity");
							} catch (ActivityNotFoundException e) {
								Logger.debug("你没有注册SamsungAccountActivity");
							}
							dialog.dismiss();
							dialog.cancel();
						}
					})
					.setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							dialog.cancel();
						}
					}).show();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		// Both the back area and the system back key report cancellation to the caller before
		// closing; this needs mNameAuthCallBack to have been set by startNameAuth.
		NameAuthHandler.mNameAuthCallBack.onBackToCp("支付取消");
		finish();
	}

	// 构建json
	private static String buildTokenJson(Map<String, String> tokenMap) {
		// Packs the client id, client secret and the tokenMsg entry of the login result into a
		// JSON string; a missing tokenMsg gives a null value, which JSONObject.put leaves out, and
		// on JSONException the partly filled object is still returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cid", AppContextProvider.getInstance().clientId);
			jsonObject.put("ckey", AppContextProvider.getInstance().clientSecret);
			jsonObject.put("token", tokenMap.get("tokenMsg"));
		} catch (JSONException e) {
			Logger.debug("传入accessToken参数时json转换失败");
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/** 登陆结果回调 **/
	private ILoginResultCallback loginResultCallback = new ILoginResultCallback() {

		@Override
		public void onSuccess(Map<String, String> tokenMap) {
			AccountBean accountBean = new AccountBean();
			// The token JSON is carried in the login-name field of AccountBean.
			accountBean.setLoginName(buildTokenJson(tokenMap));
			
			showPrograssBar(NameAuthActivity.this, "", "三星收银台加载中...");
			// name, idCardNo and globalId are read when login finishes, so the request uses the
			// field values current at that moment, not those at confirmation.
			HttpReqTask.getInstance().getNameAuthReq(new NameAuthRequest(globalId, name, idCardNo, accountBean), new ResponseCallback() {
				
				@Override
				public void onPreExecute() {
				}
				
				@Override
				public void onPostExeute(JSONObject jsonObject) {
					prograssBarDismiss();
					NameAuthRsp nameAuthRsp = NameAuthRsp.decodeJson(NameAuthRsp.class, jsonObject);
					// Success needs a decoded response with RetCode 0; only then is Result
					// checked, where 1 means passed and any other value shows the server's Msg and
					// keeps the screen open for another try.
					if (nameAuthRsp != null && nameAuthRsp.getmHeader().RetCode == 0) {
						
						// 网络请求成功
						if (nameAuthRsp.Result == 1) {
							// 认证成功
							Toast.makeText(NameAuthActivity.this, "审核通过", Toast.LENGTH_SHORT).show();
							// The response's Type is forwarded to the caller before the screen
							// closes.
							NameAuthHandler.mNameAuthCallBack.onAuthSucess(nameAuthRsp.Type);
							finish();
						} else {
							showToastAtCenter(nameAuthRsp.Msg);
						}
					} else {
						// For a failed response the message comes from the header's ErrMsg; when
						// decoding returned null it falls back to the network-unavailable string
						// and errorCode stays -1, so the screen stays open.
						String toastMsg = "";
						int errorCode = -1;
						if (nameAuthRsp != null) {
							toastMsg = nameAuthRsp.getmHeader().ErrMsg;
							errorCode = nameAuthRsp.getmHeader().RetCode;
						} else {
							toastMsg = ResourceHelper.getString(AppContextProvider.getInstance()
									.getContext(), "ipay_network_unconnent");
						}
						Logger.error("实名认证失败" + jsonObject.toString());
						
						showToastAtCenter(toastMsg);
						// 返回码为9200时直接返回给调用方并结束
						if (errorCode == 9200) {
							NameAuthHandler.mNameAuthCallBack.onBackToCp(toastMsg);
							finish();
						}
					}
				}
				
				@Override
				public void onError(JSONObject jsonObject) {
					prograssBarDismiss();
					String umsg = "";
					try {
						// A missing ErrMsg key throws JSONException and leaves umsg empty, so the
						// fallback string below is shown.
						umsg = jsonObject.getString("ErrMsg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if(TextUtils.isEmpty(umsg)){
						umsg = ResourceHelper.getString(AppContextProvider.getInstance()
								.getContext(), "ipay_network_unconnent");
					}
					Logger.debug("实名认证失败" + jsonObject.toString());
					showToastAtCenter(umsg);
				}
				
				@Override
				public void dismissPD() {
					prograssBarDismiss();
				}
			});
		}

		@Override
		public void onFaild(String errorCode, String errorMessage) {
			Logger.debug("登录失败：errorCode = " + errorCode + ",errorMessage = "
					+ errorMessage);
			// Login failure and cancellation only show a toast; the activity stays open so the
			// user can submit again.
			showToastAtCenter("登录失败");
		}

		@Override
		public void onCanceled() {
			Logger.debug("登录取消");
			showToastAtCenter("登录取消");
		}
	};
	
	// 限制身份证号的输入
	private NumberKeyListener idNoKeyListener = new NumberKeyListener() {
		
		@Override
		public int getInputType() {
			// TYPE_CLASS_TEXT keeps a text keyboard so that X can be typed, while getAcceptedChars
			// limits input to digits and x/X; with the 18-character filter a valid entry is e.g.
			// seventeen digits followed by X.
			return InputType.TYPE_CLASS_TEXT;
		}
		
		@Override
		protected char[] getAcceptedChars() {
			return new char[]{'0','1','2','3','4','5','6','7','8','9','x','X'};
		}
	};
	
}
