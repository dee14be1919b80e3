/*
 * Runs a login through the device's account sign-in app (package com.osp.app.signin) and reports
 * the outcome to the SDK's ILoginResultCallback. onCreate checks for an existing account of that
 * type and, depending on the installed app's versionCode, asks for an access token by activity
 * result or by broadcast; with no account it opens the sign-in popup first and requests the token
 * only after that result comes back. A returned token goes straight to the callback unless
 * IS_DIRECT_LOGIN is set; in that case it is exchanged through SDKMain.samLogin. That call's
 * asynchronous results are posted through LoginHander, so the callback runs on the looper that
 * created the activity. clientId, clientSecret and accessToken are static and shared with the
 * static broadcast receiver.
 */
package com.fentenix.sdk.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.callback.ILoginResultCallback;
import com.fentenix.interfaces.network.protocol.response.SamLoginResp;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungAccountActivity extends Activity {
	public static final int PAY_ERROR = 3;
	public static final int PAY_FAIL_DEFAULT = 999;
	
	public static final String LAST_TOKEN = "LAST_TOKEN";
	/**
	 * Static, so they are overwritten on each onCreate and reused later by onActivityResult when
	 * it builds the follow-up token request and the samLogin parameters.
	 */
	private static String clientId, clientSecret;
	/**
	 * Keys of the launching Intent's extras read in onCreate.
	 */
	public static final String CLIENT_ID = "CLIENT_ID";
	public static final String CLIENT_SECRET = "CLIENT_SECRET";
	public static final String IS_DIRECT_LOGIN = "IS_DIRECT_LOGIN";
	
	public static final String PRIVATE_KEY_SIGN = "PRIVATE_KEY_SIGN";
	public static final String CTIME = "CTIME";
	public static final String APPID = "APPID";

	
	/**
	 * Request code for the token request; the sign-in popup and add-account screens use 100000
	 * instead, and onActivityResult routes on both.
	 */
	final int REQUEST_CODE_ACCESS_TOKEN = 1;
	private boolean isDirectLogin = false;
	private String privateKeySign ="";
	/**
	 * Copied from SDKMain in onCreate and passed unchanged to samLogin together with
	 * privateKeySign.
	 */
	private long curTime;
	
	/**
	 * Written both by onActivityResult and by GetSamsungTokenReceiver, whichever delivers the
	 * token.
	 */
	private static String accessToken;
	private GetSamsungTokenReceiver tokenReceiver;
	public ILoginResultCallback iLoginResultCallback;
	/**
	 * Built just before the success message is posted; LoginHander reads this field rather than
	 * the message, so it must be set first.
	 */
	private Map<String, String> loginResult = null;
	
	//处理登到主线程的一些操作
	private final int msgLoginSuccess = 1;
	private final int msgLoginFailed = 2;
	/**
	 * Minimum versionCode of the sign-in app for the activity-result token interface; below it, or
	 * when the app is missing, the legacy broadcast is used.
	 */
	public static final int SUPPORT_NEW_INTERFACE_OF_SAMSUNGACCOUNT_VERSION = 150200;
	IPayLoadingDialog loadingDialog;
	/**
	 * Created while the activity is constructed, so it binds to that thread's looper; the samLogin
	 * callbacks post here to reach it.
	 */
	private LoginHander loginHandler = new LoginHander(Looper.myLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//获取详细信息
		clientId = getIntent().getStringExtra(CLIENT_ID);
		clientSecret = getIntent().getStringExtra(CLIENT_SECRET);
		privateKeySign = getIntent().getStringExtra(PRIVATE_KEY_SIGN);
		curTime = SDKMain.getInstance().curTime;
		
	
		isDirectLogin =  getIntent().getBooleanExtra(IS_DIRECT_LOGIN, false);
		
		tokenReceiver = new GetSamsungTokenReceiver();
		
		iLoginResultCallback = SDKMain.mLoginResultCallback;
		
		final Activity activity = SamsungAccountActivity.this;
		
		// Only checks whether an account of this type exists; no account data is read.
		Account[] accountArr = AccountManager.get(activity).getAccountsByType(
				"com.osp.app.signin"); //type for Samsung accounts
		Logger.log("accountArr的Length:" + accountArr.length);
		if (accountArr.length > 0) {
			Logger.log("已经登录了");
			// New interface: the token comes back in onActivityResult under
			// REQUEST_CODE_ACCESS_TOKEN, with extra fields named in "additional".
			if(supportsNewInterface()) {
				String[] mAdditionalItems = { "login_id", "login_id_type", "api_server_url",
						"auth_server_url" };
				Intent in = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
				in.putExtra("client_id", clientId);
				in.putExtra("client_secret", clientSecret);
				in.putExtra("additional", mAdditionalItems);
				in.putExtra("progress_theme", "light");
				in.setPackage("com.osp.app.signin");
				activity.startActivityForResult(in, REQUEST_CODE_ACCESS_TOKEN);
			} else {
				// Legacy interface: a background broadcast whose reply arrives at tokenReceiver,
				// not at onActivityResult.
				String[] mAdditionalItems = { "server_url", "api_server_url" };
				Intent in = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
				in.putExtra("client_id", clientId);
				in.putExtra("client_secret", clientSecret);
				in.putExtra("mypackage", activity.getPackageName());
				in.putExtra("OSP_VER", "OSP_02");
				in.putExtra("MODE", "BACKGROUND");
				in.putExtra("additional", mAdditionalItems);
				in.setPackage("com.osp.app.signin");
				activity.sendBroadcast(in);
			}
		} else {
			Intent in = new Intent("com.msc.action.samsungaccount.SIGNIN_POPUP");
			in.putExtra("client_id", clientId);
			in.putExtra("client_secret", clientSecret);
			in.putExtra("mypackage", activity.getPackageName());
			in.putExtra("OSP_VER", "OSP_02");
			in.putExtra("theme", "dark");
			in.setPackage("com.osp.app.signin");
			// If the popup action is not resolvable, the add-account action is tried with the same
			// request code; if that also fails the user only sees the dialog.
			try {
				activity.startActivityForResult(in, 100000);
			} catch (ActivityNotFoundException e) {
				Logger.log("catch,调用了ADD_SAMSUNG_ACCOUNT");
				Intent in1 =  new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
				in1.putExtra("client_id", clientId);
				in1.putExtra("client_secret", clientSecret);
				in1.putExtra("mypackage", activity.getPackageName());
				in1.putExtra("OSP_VER", "OSP_02");
				in1.putExtra("MODE", "ADD_ACCOUNT");
				in1.setPackage("com.osp.app.signin");
				try {
					activity.startActivityForResult(in1, 100000);
				} catch (ActivityNotFoundException e1) {
					showDialog();
				
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Every branch of this case returns, so control never falls through into case 100000.
		case REQUEST_CODE_ACCESS_TOKEN:	{
			if(resultCode == Activity.RESULT_OK ) {
				accessToken = data.getStringExtra("access_token");
				String apiServerUrl = data
						.getStringExtra("api_server_url");
				Logger.log("apiServerUrl:" + apiServerUrl);
				String authServerUrl = data
						.getStringExtra("auth_server_url");
				Logger.log("authServerUrl:" + authServerUrl);
				Logger.log("accessToken:" + (accessToken != null ? "***" : null));
				// Without direct login the token alone is the result: the callback gets
				// {"tokenMsg": token} synchronously and the activity closes.
				if(!isDirectLogin){
					// 此数据处理还在主线程中
					loginResult = new HashMap<String, String>();
					loginResult.put("tokenMsg", accessToken);
					iLoginResultCallback.onSuccess(loginResult);
					finish();
					return;
				}
				final String token = accessToken;
				final Activity activity = SamsungAccountActivity.this;
				showPrograssBar(this, "", activity.getResources().getString(ResourceHelper.getStringId(activity, "ipay_loading")));
				AccountBean request = new AccountBean();
				// The server exchange gets cid, ckey and token as a JSON string carried in the
				// bean's login name; a JSONException only logs, leaving whatever keys were already
				// added.
				JSONObject param = new JSONObject();
				try {
					param.put("cid", clientId);
					param.put("ckey", clientSecret);
					param.put("token", token);
				} catch(JSONException e ) {
					Logger.log("传入accessToken参数时json转换失败");
					e.printStackTrace();
				}
				request.setLoginName(param.toString());
		    	
				SDKMain.getInstance().samLogin(request, curTime, privateKeySign, new ResponseCallback(){
					
					@Override
					public void onPreExecute() {
					}
					@Override
					public void onError(JSONObject obj) {
						prograssBarDismiss();
						Logger.log("三星账户获取userID失败"+obj.toString());
						String errMsg = "";
						// RetCode defaults to -1; a missing ErrMsg makes getString throw, leaving
						// errMsg empty, which is then replaced by the "ipay_network_unconnent"
						// resource string. For example {"RetCode":5} yields code 5 and that
						// resource message.
						int retCode = obj.optInt("RetCode", -1);
						try{
							errMsg = obj.getString("ErrMsg");
						}catch (JSONException e) {
							e.printStackTrace();
						}
						if(TextUtils.isEmpty(errMsg)){
							errMsg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
						}
						// The failure code travels as msg.arg1 and is turned into a string in
						// LoginHander, so 5 becomes "5".
						if(iLoginResultCallback != null){
							//数据处理回到UI界面
							Message msg = new Message();
							msg.what = msgLoginFailed;
							msg.arg1 = retCode;
							msg.obj = errMsg;
							loginHandler.sendMessage(msg);
							finish();
						}
					}
					@Override
					public void onPostExeute(JSONObject obj) {
						prograssBarDismiss();
						SamLoginResp resp = SamLoginResp.decodeJson(SamLoginResp.class, obj);
						// A response that does not decode counts as failure with code -1; a
						// decoded header with a non-zero RetCode passes its own code and message
						// through.
						if(resp == null || resp.getmHeader().RetCode != 0){
							String errMsg;
							int retCode = -1;
							if(resp != null){
								errMsg = resp.getmHeader().ErrMsg;
								retCode = resp.getmHeader().RetCode;
							}else{
								errMsg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
							}
							if(iLoginResultCallback != null){
								Message msg = new Message();
								msg.what = msgLoginFailed;
								msg.arg1 = retCode;
								msg.obj = errMsg;
								loginHandler.sendMessage(msg);
								finish();
							}
							Logger.debug("samLogin失败"+obj.toString());
							return;
						}
						
						// On success the result map carries the token, the user id, the login name
						// and the sign value; a null userInfo is only logged and the activity
						// finishes without calling back.
						User_Schema user = resp.userInfo;
						if(user != null){
							if(iLoginResultCallback != null){
								loginResult = new HashMap<String, String>();
								loginResult.put("tokenMsg", token);
								loginResult.put("fentenixUserid", user.userID);
								loginResult.put("samGlobalID", user.loginName);
								loginResult.put("signValue", resp.loginSignValue);
								//数据处理回到UI界面
								loginHandler.sendEmptyMessage(msgLoginSuccess);
							}else{
								Logger.log("SamsungAccountActivityiLoginResultCallback == null");
							}
						}else{
							Logger.log("SamsungAccountActivityuser == null");
						}
						finish();
					}
					@Override
					public void dismissPD() {
						prograssBarDismiss();
					}
				});
				//此时已经先返回本调用了，所以不能在登陆loginResultCallback之外在加finish();
				//否则在登陆未获取到结果时就将三星登录页面关闭了
				return ;
			}else {
				// The try also absorbs the exception thrown when data is null, so a cancelled
				// request with no extras still reaches the dialog.
				try {
					String error_code, error_message;
					error_code = data.getStringExtra("error_code");
					error_message = data.getStringExtra("error_message");
					Logger.log("errorCode:" + error_code + ",errrorMessage:"
							+ error_message );
				} catch(Exception e) {
					
				}
				showDialog();
				return ;
			}
		}
		
		case 100000: {
			Logger.log("去获取token,返回resultcode:" + resultCode);
			if(resultCode == Activity.RESULT_OK) {
				// The popup reported success, so the token is now requested the same way as in
				// onCreate, chosen again by the installed app's version.
				if(supportsNewInterface()) {
					boolean is_agree_to_disclaimer = true;
					// Missing result data is treated as not agreeing to the disclaimer, while data
					// without the extra defaults to agreement.
					if(data == null) {
						is_agree_to_disclaimer = false;
					} else {
						is_agree_to_disclaimer = data.getBooleanExtra("is_agree_to_disclaimer", true);
					}
					if(is_agree_to_disclaimer) {
						String[] mAdditionalItems = { "login_id", "login_id_type", "api_server_url",
								"auth_server_url" };
						Intent in = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
						in.putExtra("client_id", clientId);
						in.putExtra("client_secret", clientSecret);
						in.putExtra("additional", mAdditionalItems);
						in.putExtra("progress_theme", "light");
						in.setPackage("com.osp.app.signin");
						startActivityForResult(in, REQUEST_CODE_ACCESS_TOKEN);
					} else {
						//does not comply the disclaimer
						showDialog();
					}
				} else {
					String[] mAdditionalItems = { "server_url", "api_server_url" };
					Intent in = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
					in.putExtra("client_id", clientId);
					in.putExtra("client_secret", clientSecret);
					in.putExtra("mypackage", getPackageName());
					in.putExtra("OSP_VER", "OSP_02");
					in.putExtra("MODE", "BACKGROUND");
					in.putExtra("additional", mAdditionalItems);
					in.setPackage("com.osp.app.signin");
					sendBroadcast(in);
				}
				return;
			}
			else if(resultCode == Activity.RESULT_CANCELED){
				showDialog();
				return;
			}
			
			// Any result other than OK or CANCELED: the error extras are shown in a centered toast
			// and the activity finishes without calling the callback.
			String error_code, error_message;
			error_code = data.getStringExtra("error_code");
			error_message = data.getStringExtra("error_message");
			Logger.log("errorCode:" + error_code + ",errrorMessage:"
					+ error_message );
			
			showToastAtCenter(error_message + ",错误码：" + error_code);
			finish();
			break;
		}
		}
		
	}
	


	@Override
	protected void onStart() {
		// The receiver must be registered before the legacy broadcast answer arrives; it is
		// unregistered in onDestroy.
		final IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
		this.registerReceiver(this.tokenReceiver, localIntentFilter);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(this.tokenReceiver);
		if(loginHandler != null){
			// Drops any login message still queued so the callback is not invoked after
			// destruction.
			loginHandler.removeCallbacksAndMessages(null);
		}
		loginHandler = null;
		super.onDestroy();
	}
	
	/**
	 * Static, so it cannot reach the activity's callback; it only stores the token in the shared
	 * static field and closes every activity tracked by ActivityManager.
	 */
	public static class GetSamsungTokenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context ctx, final Intent intent) {
			Logger.log("通过广播获取token");
			accessToken = intent.getStringExtra("access_token");
			Logger.log("accessToken:" + (accessToken != null ? "***" : null));
			ActivityManager.getInstance().finishAllActivity();
		}
	}
	
	/**
	 * Shared end point for missing sign-in app, cancelled popup, refused disclaimer and failed
	 * token request; pressing the button reports failure code "0" and finishes.
	 */
	public void showDialog(){
		
		new CommonDialog.Builder(this)
									.setCancelable(true)
									.setTitle("提  示")
									.setMessage("请确认已使用三星手机并已登录三星账号")
									.setMessageCenter(true)
									.setPositiveButton("确  定",new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
											dialog.cancel();
											iLoginResultCallback.onFaild("0", "请确认已使用三星手机并已登录三星账号");
											finish();
											
										}
									}).show();
	}
	
	public void showToastAtCenter(String msg){
        final Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

   
    
   
   
    /**
     * Any exception, including the package not being installed, leaves the version at 0, which
     * selects the legacy interface.
     */
    private int getSamsungAccountVersion() {
    	int samsungAccountVersion = 0;
    	try {
			PackageInfo samsuangAccountInfo = getPackageManager().getPackageInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
			samsungAccountVersion = samsuangAccountInfo.versionCode;
		} catch (Exception e) {
		}
		return samsungAccountVersion ;
	}
    private boolean supportsNewInterface() {
   	 return getSamsungAccountVersion() >= SUPPORT_NEW_INTERFACE_OF_SAMSUNGACCOUNT_VERSION;
   }
    
    /**
     * Runs the ILoginResultCallback calls on the handler's looper; success reads the loginResult
     * field, failure reads code and message from the message.
     */
    class LoginHander extends Handler{
		public LoginHander(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgLoginSuccess:
				//登录成功跳回登录页面
				iLoginResultCallback.onSuccess(loginResult);
				break;
			case msgLoginFailed:
				//登录失败将错误信息返回
				iLoginResultCallback.onFaild(msg.arg1 + "", (String)msg.obj);
				break;
			}
		}
   }
    
  /**
   * Keeps the dialog in loadingDialog so prograssBarDismiss can close it later; title is ignored.
   */
  public void showPrograssBar(Activity activity, String title, String message){
	  Logger.debug("---this is show prograss---");
	  loadingDialog = new IPayLoadingDialog(activity);
	  loadingDialog.setMessage(message);
	  loadingDialog.show();
  }
  
  
  /**
   * Can be called more than once per request, from onError, onPostExeute and dismissPD; clearing
   * the field after dismissing makes later calls do nothing.
   */
  public void prograssBarDismiss(){
	  	Logger.debug("---this is dismiss prograss---");
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
