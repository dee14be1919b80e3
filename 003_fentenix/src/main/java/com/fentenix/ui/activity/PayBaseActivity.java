/*
 * Base screen for the pay flow. It receives results that SDKMain and SdkMainPayHub post to a
 * single Handler, and turns each one into a refresh, toast, dialog, new screen or full teardown.
 * onCreate and onResume register the handler with both singletons, so the screen that resumed last
 * gets the messages. MessageHandler reads msg.what as the event, arg1 as a result code, arg2 as a
 * lead flag and obj as text. Many paths end in finishAndCallBack, which reports to SDKMain and
 * clears the shared caches. Subclasses fill in refreshUi, showErrorMessage, showNotice and
 * continueCombPay.
 */
package com.fentenix.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.account.auth.login.AuthNavigator;
import com.fentenix.statistics.core.SessionCleaner;
import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.sdk.main.SDKMain.MessageCreater;
import com.fentenix.sdk.main.SdkMainAccount;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.sdk.main.WebActivity;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryChecker;
import com.fentenix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class PayBaseActivity extends BaseActivity {

	private final String tag = PayBaseActivity.class.getSimpleName();

	/**
	 * Bound to the looper of the thread that creates the activity, so handleMessage runs on that
	 * thread; onDestroy empties its queue and then nulls it.
	 */
	protected MessageHandler handler = new MessageHandler(Looper.myLooper());
	/* 暂存URL储值完成后调用的Web URL */
	private String pageUrl = "";
	/**
	 * Set only by message 10094; once true, several success messages and onActivityResult end the
	 * whole flow instead of just refreshing.
	 */
	private boolean queryDone = false;
	/**
	 * Static, so it is shared by all instances: set by messages 10081 and 10096, then consumed by
	 * the next onResume of any subclass, which refreshes once and clears it.
	 */
	private static boolean needRefresh = false;
	PreferencesHelper prefsHelper;
    protected boolean payPending = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On abnormal memory, setup stops here: prefsHelper stays null and the handler is only
		// registered later, by onResume.
		if (MemoryChecker.isMemoryAbnormal(this)) {
			Logger.debug(tag+"=======内存异常==========");
			return;
		}

		prefsHelper = new PreferencesHelper(this);
        // onResume repeats this registration so a returning screen takes the messages back from
        // the one that was on top.
        SDKMain.getInstance().setHandler(handler);
        SdkMainPayHub.getInstance().setHandler(handler);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		SDKMain.getInstance().setHandler(handler);
		SdkMainPayHub.getInstance().setHandler(handler);
		if(needRefresh){
			refreshPayState();
			needRefresh = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("requestCode:" + requestCode);
		// Request 100 ends the flow with result 0 in two cases: the query has finished and the
		// lead flag is 0, or the lead flag is 3 whatever queryDone is. Any other flag or request
		// code only refreshes.
		if(requestCode == 100){
			if(queryDone && ViewInfoCache.getInstance().getRegLeadFlag() == 0){
				finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
			}else if(ViewInfoCache.getInstance().getRegLeadFlag() == 3){
				finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
			}else{
				refreshPayState();
			}
		}else{
			refreshPayState();
		}
	}

	/**
	 * Opens the password screen with MODIFY_KEY set to SET_PASSWORD; modifyPassword and
	 * modifyValues target AccountCheckPasswordActivity with their own key.
	 */
	public void setPassword() {
		final Intent it = new Intent(this,
				AccountModifyPasswordActivity.class);
		it.putExtra("MODIFY_KEY","SET_PASSWORD");
		startActivity(it);
	}

	public void modifyPassword() {

		final Intent it = new Intent(this,
				AccountCheckPasswordActivity.class);
		it.putExtra("MODIFY_KEY",
				"MODIFY_PASSWORD");
		it.putExtra("MODIFY_KEY","MODIFY_PASSWORD");

		startActivity(it);
	}
	
	public void modifyValues() {

		final Intent it = new Intent(this,
				AccountCheckPasswordActivity.class);
		it.putExtra("MODIFY_KEY",
				"MODIFY_VALUES");
		startActivity(it);
	}
	
	/**
	 * 服务中心
	 */
	public void serviceCenter(){
    	startActivity(new Intent(this, ServiceCenterActivity.class));
    }

	/**
	 * Hook reached from message 10108 and from 10103 when SDKMain reports a combined payment;
	 * empty here, subclasses supply the behaviour.
	 */
	protected void continueCombPay() {
	}
	
	/**
	 * 处理交易中出现的异常信息
	 * @param errorMsg 异常信息
	 */
	protected void showErrorMessage(String errorMsg) {
	}


	protected void showNotice(String errorMsg) {
	}


	/**
	 * 刷新界面数据; the 002 screens refresh through refreshUi
	 */
	protected void refreshPayState() {
		// Delegates to refreshUi, so a subclass can override either hook.
		refreshUi();
	}

	final class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			/* 特殊处理返回码 */
			int code = msg.arg1;
			int leadRegFlag = msg.arg2;
			String errMsg = (String) msg.obj;
			Bundle bundle;
			// A non-empty url extra is remembered in pageUrl before dispatch, so a later 10094 or
			// 10096 message can open it once the query succeeds.
			if ((bundle = msg.getData()) != null) {
				if (!TextUtils.isEmpty(bundle.getString("url"))) {
					pageUrl = bundle.getString("url");
				}
			}
			// Codes 2020 and 2010 in arg1 take precedence over msg.what: they show a
			// non-cancelable dialog whose button ends the flow with that code.
			if (code == 2020 || code == 2010) {
				showErrorDialog(errMsg, code);
				return;
			}
		    switch (msg.what) {
            // Refreshes now and sets needRefresh so the next resumed screen refreshes as well;
            // after a successful query the flow ends with result 0.
            case 10081:
                needRefresh = true;
                refreshPayState();
                if (queryDone) {
                    finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
                }
                break;
            // Unlike 10081, when the query has not finished the code goes to ErrorWrapper instead
            // of ending the flow.
            case 10082:
                refreshPayState();
                if (queryDone) {
                    finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
                    break;
                }
                ErrorWrapper.init(PayBaseActivity.this).onWrapper(code, errMsg);
                break;
            case 10091:
                ErrorWrapper.init(PayBaseActivity.this).onWrapper(code, errMsg);
                break;
			case 10093:
			case 10106:
            	SDKMain.getInstance().on512Call(PayBaseActivity.this, errMsg);
            	break;
            // Marks the query done. With lead flag 0 it opens the remembered pageUrl, if any, and
            // ends the flow passing arg1 as the result code rather than 0.
            case 10094:
				Logger.debug("------------MSG_QUERY_SUCCESED--------");
				queryDone = true;
				Logger.debug("------------leadRegFlag:" + leadRegFlag);
				if (leadRegFlag == 0) {
					
					openWebUrl(pageUrl);

					/** 打来链接后直接返回 */
					finishFullPyaHubAndCallBack(
							code,
							SDKMain.getInstance()
									.getAppRespSign(), "");
				}

                break;
            // Codes in the listed set go to handleSpecialCode; any other code goes to
            // ErrorWrapper. Code 123, for example, passes the filter but has no case there, so
            // nothing is shown.
            case 10095:
            	if (code != 123 && code != 6903 && code != 6420 && code != 6421 && code != 6251 && code != 6254
            			&& code != 6252 && code != 6255 && code != 6253 && code != 338 && code != 339
            			&& code != 6251 && code != 6254 && code != 6252 && code != 6255 && code != 6253
            			&& code != 6410 && code != -1010 && code != 6411) {
            		ErrorWrapper.init(PayBaseActivity.this).onWrapper(code, errMsg);
            		break;
            	}
            	handleSpecialCode(code, leadRegFlag, errMsg);
            	break;
            case 10096:
                needRefresh = true;
                refreshPayState();
                if (queryDone) {
                    openWebUrl(pageUrl);
                    finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
                }
                break;
            case 10097:
                ErrorWrapper.init(PayBaseActivity.this).onWrapper(code, errMsg);
                break;
			case 10098:
				if (queryDone) {
					finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
				}
				break;
            case 10099:
                ErrorWrapper.init(PayBaseActivity.this).onWrapper(code, errMsg);
                break;
            // Same filter as 10095, with 9876 and 6900 also let through; 9876 makes
            // handleSpecialCode open ChargeActivity.
            case 10101:
            	if (code != 123 && code != 9876 && code != 6903 && code != 6420 && code != 6421 && code != 6900
            			&& code != 6251 && code != 6254 && code != 6252 && code != 6255 && code != 6253
            			&& code != 338 && code != 339 && code != 6251 && code != 6254 && code != 6252
            			&& code != 6255 && code != 6253 && code != 6410 && code != -1010 && code != 6411) {
            		ErrorWrapper.init(PayBaseActivity.this).onWrapper(code, errMsg);
            		break;
            	}
            	handleSpecialCode(code, leadRegFlag, errMsg);
            	break;
            // Clears payPending set by 10104. A combined payment hands over to continueCombPay.
            // Otherwise it toasts, returns to the pay hub, and then runs lead-flag handling, or
            // refreshes when the flag is 0.
            case 10103:
            	payPending = false;
                if (SDKMain.getInstance().getIsCombPay()){
                    continueCombPay();
                }else{
                    showToastAtCenter("充值成功");
                    //充值成功，返回到充值中心
					ActivityManager.getInstance().finishToPayHub();
                    if (leadRegFlag != 0) {
                    	ViewInfoCache.getInstance().getSmsCode();
                    	handleLeadRegFlag(leadRegFlag, (String) msg.obj);
                    } else{
                    	refreshPayState();
                    }
                }
                break;
            case 10104:
                // Toasts obj only when it is non-empty, but marks payPending either way.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    showToastAtCenter((String) msg.obj);
                }
                payPending = true;
                break;
			case 10108:
				continueCombPay();
				break;
            case 20094:
            	// Ends the flow with result 4 and an empty sign and message.
            	finishFullPyaHubAndCallBack(4, "","");
            	break;
			// ---- v4 (002 screens); their messages carry arg1 0 ----
			case 5515:
			case 5521:
			case 6201:
				showToastAtCenter(errMsg);
				// Ends through finishWithResult using msg.what as the result code; a 5515 message,
				// for example, reports 5515 with the bundle's AppResp string as sign.
				finishWithResult(msg.what, msg.getData().getString("AppResp"), errMsg);
				break;
			case 90100:
			case 90200:
				// 90100 arrives from account() after a login succeeds; both codes only refresh.
				refreshUi();
				break;
			case 90300:
				// Unlike 10103, this success returns to the person centre rather than the pay hub
				// and runs no lead-flag handling.
				showToastAtCenter("充值成功");
				ActivityManager.getInstance().finishToPersonCenter();
				break;
			case 90301:
				showToastAtCenter(errMsg);
				finish();
				break;
			case 90303:
				startActivity(new Intent(PayBaseActivity.this, ChargeActivity.class));
				break;
			case 90500:
				finishWithResult(0, msg.getData().getString("AppResp"), errMsg);
				break;
			// Also posted by openServiceCenter when the web screen cannot be started.
			case 90502:
				showToastAtCenter(errMsg);
				refreshUi();
				break;
			case 90503:
			case 90504:
				showToastAtCenter(errMsg);
				break;
			case 90601:
			case 90602:
				showErrorDialog(errMsg);
				break;
			default:
				//错误弹出
				if (code != 0) {
					ErrorWrapper.init(PayBaseActivity.this).onWrapper(code, errMsg);
				}
				break;
			}
		}
	}

	/**
	 * Only flag 0 acts: it ends the flow with result 0 once the query has succeeded. Flag 2 with
	 * empty text is rewritten to 1, which, like every other non-zero flag, does nothing.
	 */
	private void handleLeadRegFlag(int leadRegFlag, String msg) {
		if (leadRegFlag == 2 && TextUtils.isEmpty(msg)) {
			leadRegFlag = 1;
		}
		switch (leadRegFlag) {
		case 0:
			if (queryDone) {
				finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reached only from the 10095 and 10101 filters. The first group shows a confirm dialog: with
	 * user status "T" it ends the flow with the code, else it runs lead-flag handling with empty
	 * text. 350/6410 and 351/6411 go to the subclass hooks, 6903 refreshes, 9876 opens
	 * ChargeActivity.
	 */
	private void handleSpecialCode(final int code, final int leadRegFlag, final String errMsg) {
		Logger.debug("handleSpecialCode()   code:" + code);
		Logger.debug("handleSpecialCode() errMsg:" + errMsg);
		switch (code) {
		case 101:
		case 320:
		case 321:
		case 340:
		case 341:
		case 342:
		case 343:
		case 344:
		case 6250:
		case 6251:
		case 6252:
		case 6253:
		case 6254:
		case 6255:
		case 6420:
		case 6421:
			new CommonDialog.Builder(this)
					.setTitle("提示")
					.setMessage(errMsg)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (SDKMain.getInstance().getUserStatus().equals("T")) {
								finishFullPyaHubAndCallBack(code, "", errMsg);
							} else {
								ViewInfoCache.getInstance().getSmsCode();
								handleLeadRegFlag(leadRegFlag, "");
							}
							dialog.dismiss();
							dialog.cancel();
						}
					}).show();
			return;
		case 350:
		case 6410:
			showErrorMessage(errMsg);
			return;
		case 351:
		case 6411:
			showNotice(errMsg);
			return;
		case 6903:
			refreshPayState();
			return;
		case 9876:
			Intent it = new Intent();
			it.setClass(PayBaseActivity.this, ChargeActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Null or empty url does nothing; otherwise GiveBiActivity gets it under
	 * PARAM_REQUIRED_STRING_URL.
	 */
	protected final void openWebUrl(String webUrl) {
		if (TextUtils.isEmpty(webUrl)) {
			return;
		}
		Logger.debug("webUrl:" + webUrl);
		if (!TextUtils.isEmpty(webUrl)) {
			Intent intent = new Intent(PayBaseActivity.this,
					GiveBiActivity.class);
			intent.putExtra("PARAM_REQUIRED_STRING_URL", webUrl);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// pageUrl is reset only after a successful query. The queue is emptied before the handler
		// is dropped, so no pending message runs against this destroyed activity.
		if (queryDone) {
			/* 清空记录的pageURL */
			pageUrl = "";
		}
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		super.onDestroy();
	}

	/**
	 * The dialog is set not cancelable, so its single button, which ends the whole flow with
	 * retCode and the message, is the only way out.
	 */
	protected final void showErrorDialog(final String errMsg, final int retCode) {
		new CommonDialog.Builder(this)
				.setMessage(errMsg)
				.setTitle("提  示")
				.setCancelable(false)
				.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishFullPyaHubAndCallBack(retCode, "",
								errMsg);
					}
				}).show();
	}


    public void finishFullPyaHubAndCallBack(int resultCode, String respSign, String errorMsg) {
        Logger.debug("---------------finishFullPyaHubAndCallBack："
                + AccountCacheHelper.getInstance().getCurAccount().getLoginName());
        finishAndCallBack(resultCode, respSign, errorMsg);
    }

	public void finishAndCallBack(int resultCode, String respSign,
			String errorMsg) {

		// The result is reported first; then the session, every activity and the account, view and
		// cashier caches are cleared, so callers must not touch those caches afterwards.
		SDKMain.getInstance().onPayResult(resultCode, respSign, errorMsg);
		SessionCleaner.clear();
		ActivityManager.getInstance().finishAllActivity();
		AccountCacheHelper.getInstance().destroy();
		ViewInfoCache.destroy();
		Cashier.destroy();
	}

	// ---- v4 (002 screens): selected pay type, login, service center and the 9xxxx results ----

	protected int position = 0;

	public void updatePosition(int position) {
		this.position = position;
	}

	/**
	 * 刷新界面数据 (002 screens)
	 */
	protected void refreshUi() {
	}

	/**
	 * Parameters for the account dialog: "type" is the caller's code (94 login / switch account,
	 * 60 change password), "LName" the current v4 login name.
	 */
	protected Map<String, String> getAuthParams(int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		params.put("LName", CashierPricing.getInstance().getLName());
		return params;
	}

	/**
	 * 登录账号，成功后更新账号信息并刷新界面
	 */
	public void account(final Activity activity) {
        // Login with type 94. On success the account is updated only when a response came back,
        // and a 90100 message refreshes the screen either way.
        AuthNavigator.startAuth(PayBaseActivity.this, getAuthParams(94), "login_ui", new IAuthCallback() {
            @Override
            public void onSuccess(Response response){
                if (response != null) {
                    SdkMainAccount.getInstance().updateAccount(activity, response);
                }
                Message message = new Message();
                message.what = 90100;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(JSONObject json) {
                // Codes 5515 and 5521 become messages that end the flow via finishWithResult.
                // Other codes only toast their message when it is non-empty, and an undecodable
                // body toasts a generic login failure.
                final ErrorRsp resp = Response.decodeJson(ErrorRsp.class, json);
                if (resp != null) {

                    int retCode = resp.getRetCode();
                    String resMsg = resp.getErrorMsg();
                    switch (retCode) {
                        case 5515:
                        case 5521:
                            Message message = MessageCreater.creatMessage(retCode,resMsg,"");
                            handler.sendMessage(message);
                            break;
                        default:
                            if (!TextUtils.isEmpty(resMsg)) {
                                ToastUtils.show(activity, resp.getErrorMsg());
                            }
                            break;
                    }
                } else {
                    ToastUtils.show(activity, "登录失败");
                }
            }
        });
	}

	/**
	 * Teardown of the 002 screens: flush events, stop the hub and clear its prices, then
	 * finishAndCallBack reports the result and closes every activity.
	 */
	private void finishWithResult(int error, String appresp, String msg) {
		EventTracker.flush();
		SdkMainPayHub.getInstance().onDestroy();
		CashierPricing.destroy();
		finishAndCallBack(error, appresp, msg);
	}

	/**
	 * 跳转到服务中心页面
	 */
	protected void openServiceCenter() {
		// If WebActivity cannot be started, the exception becomes a 90502 message, which toasts
		// the text and refreshes.
		try {
			Intent intent = new Intent();
			intent.putExtra("PARAM_URL", CashierPricing.getInstance().getHelpURL());
			intent.putExtra("PARAM_TITLE", "服务中心");
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Message message = MessageCreater.creatMessage(90502,"请检测AndroidManifest清单文件","");
			handler.sendMessage(message);
		}
	}

	/**
	 * Single-button dialog with centred text; unlike the two-argument overload, its button only
	 * closes the dialog.
	 */
	private void showErrorDialog(String msg) {
		new CommonDialog.Builder(this)
				.setMessageCenter(true)
				.setMessage(msg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								dialog.cancel();
							}
						}).show();
	}
}
