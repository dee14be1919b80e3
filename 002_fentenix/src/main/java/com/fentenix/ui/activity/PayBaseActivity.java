/*
 * Base activity for the cashier screens, giving them a shared PayResultHandler that turns numeric
 * message codes into toasts, dialogs, UI refreshes, navigation or a full teardown with a result
 * report. onCreate hands this handler to SdkMainPayHub, and account and openServiceCenter post
 * codes to the same handler. Subclasses must implement refreshUi, which the handler and
 * onActivityResult call to redraw. finishWithResult clears the SDK singletons and activity stack
 * before the result is reported.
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
import com.fentenix.log.Logger;
import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.sdk.main.MessageCreater;
import com.fentenix.sdk.main.SdkMainAccount;
import com.fentenix.sdk.main.SdkMainBegsession;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.sdk.main.WebActivity;
import com.fentenix.ui.widget.IpayCommonDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 抽象activity，收银台各activity的基类
 * 
 */
public abstract class PayBaseActivity extends BaseActivity {

	private final String logTag = PayBaseActivity.class.getSimpleName();

	/**
	 * Built during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	protected PayResultHandler handler = new PayResultHandler(Looper.myLooper());

	class PayResultHandler extends Handler {

		public PayResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			String resMsg = (String) msg.obj;
			Bundle bundle = msg.getData();
			String appresp = "";
			if (bundle != null) {
				appresp = bundle.getString("AppResp");
			}
			// 5515, 5521 and 6201 toast and then end the whole cashier, reporting that code. 90500
			// ends it reporting 0 with no toast. 90100 and 90200 only redraw, 90502 toasts and
			// redraws, and 90601 and 90602 show a modal dialog. Unlisted codes are ignored.
			switch (msg.what) {
			case 5515:
			case 5521:
				showToastAtCenter(resMsg);
				finishWithResult(msg.what, appresp, resMsg);
				break;
			case 6201:
				showToastAtCenter(resMsg);
				finishWithResult(msg.what, appresp, resMsg);
				break;
			case 90100:
				refreshUi();
				break;
			case 90200:
				refreshUi();
				break;
			case 90300:
				showToastAtCenter("充值成功");
				ActivityManager.getInstance().finishToPersonCenter();
				break;
			case 90301:
				showToastAtCenter(resMsg);
				finish();
				break;
			case 90303:
				Intent intent = new Intent();
				intent.setClass(PayBaseActivity.this, ChargeActivity.class);
				startActivity(intent);
				break;
			case 90500:
				finishWithResult(0, appresp, resMsg);
				break;
			case 90502:
				showToastAtCenter(resMsg);
				refreshUi();
				break;
			case 90503:
				showToastAtCenter(resMsg);
				break;
			case 90504:
				showToastAtCenter(resMsg);
				break;
			case 90601:
				showErrorDialog(resMsg);
				break;
			case 90602:
				showErrorDialog(resMsg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called on the handler's thread and after any activity result. It must rebind views from the
	 * current cached data.
	 */
	protected abstract void refreshUi();

	/**
	 * Stored for subclasses. PayHubActivity passes it to its pay type list when rebuilding.
	 */
	protected int position = 0;

	public void updatePosition(int position) {
		this.position = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SDK messages posted to SdkMainPayHub reach this activity's handler from here on.
		SdkMainPayHub.getInstance().setHandler(handler);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(logTag, "requestCode:" + requestCode);
		// Every returned result triggers a redraw, unless a subclass overrides this without
		// calling super.
		refreshUi();
	}

	/**
	 * 登录账号，成功后更新账号信息并刷新界面
	 */
	public void account(final Activity activity) {
        // getAuthParam(94) is inherited from BaseActivity.
        AuthNavigator.startAuth(PayBaseActivity.this, getAuthParam(94), "login_ui", new IAuthCallback() {
            @Override
            public void onSuccess(Response response){
                if (response != null) {
                    SdkMainAccount.getInstance().updateAccount(activity, response);
                }
                // 90100 is posted even when response is null, so the screen redraws after any
                // successful login.
                Message message = new Message();
                message.what = 90100;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(JSONObject json) {
                final ErrorRsp resp = Response.decodeJson(ErrorRsp.class, json);
                if (resp != null) {

                    int retCode = resp.getRetCode();
                    String resMsg = resp.getErrorMsg();
                    // 5515 and 5521 go through the handler, so a login failure with those codes
                    // tears down the cashier like a pay failure. Other codes toast the server
                    // message if there is one. An undecodable error toasts a fixed login-failed
                    // text.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void finishWithResult(int error, String appresp, String msg) {
        // Events are flushed and every cached singleton and activity is released first.
        // SdkMainBegsession then receives the code, AppResp and message as the last step.
        EventTracker.flush();
        SdkMainPayHub.getInstance().onDestroy();
        ActivityManager.getInstance().finishAllActivity();
        AccountCacheHelper.getInstance().destroy();
        ViewInfoCache.destroy();
        CashierPricing.destroy();
		SdkMainBegsession.getInstance().onPayResult(error,appresp,msg);
	}

	/**
	 * 跳转到服务中心页面
	 */
	protected void openServiceCenter() {
		// If WebActivity is not declared, the ActivityNotFoundException is caught and 90502 is
		// posted, which toasts a manifest hint and redraws.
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

	private void showErrorDialog(String msg) {
		// Single-button dialog. The button only closes it, and the activity stays open.
		new IpayCommonDialog.Builder(this)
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
