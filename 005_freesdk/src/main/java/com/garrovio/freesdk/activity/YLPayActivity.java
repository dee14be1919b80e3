/*
 * Runs in-app checkout. onCreate checks the network and requests an order from the URL stored as
 * "createOrderUrl". On success it posts the pay-page URL to a handler, which loads the page in a
 * full-screen WebView. The page drives payment through a JavaScript bridge named "android" that
 * starts the Alipay PayTask, an external WX pay activity, an imported pay SDK, or a Heepay token
 * parse, and results go to FreePlatform.freeCallback. The activity, handler and WebView are static
 * fields shared by every callback, and closeWebView destroys the view and finishes the activity.
 */
package com.garrovio.freesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garrovio.freesdk.alipay.YLAlipayResult;
import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.entities.YLABeiEntity;
import com.garrovio.freesdk.entities.YLOrderPayResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLPackageUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLPayActivity extends YLBaseActivity{

	/**
	 * These statics are read by the HTTP callbacks and the bridge after onCreate has run, and each
	 * new onCreate overwrites them, so they describe one pay screen at a time.
	 */
	private static Activity sActivity = null;
    private static Handler handler = null;
	private static WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		// requestWindowFeature has to run before setContentView, because the platform throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		webView = new WebView(sActivity);
		setContentView(webView);


		// When offline, the activity reports NET_ERROR and finishes before the handler or the
		// order request is set up, so nothing else here runs.
		if (!YLUtil.checkNetState()) {
			YLUtil.showToast(FreePlatform.sActivity, "您的网络异常，请检查网络",
					Toast.LENGTH_SHORT);
			FreePlatform.freeCallback.onResult(FreeCallbackCode.NET_ERROR,
					"网络异常");
			finish();
			return;
		}

		// The handler is created on the main thread, so its messages run there. Message 5 carries
		// the pay-page URL in its data under "url", and message 6 carries the raw Alipay result
		// string in obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 5:
						YLLog.i(YLPayActivity.class,"该sdk订单url"+msg.getData().get("url").toString());
						showWebView(msg.getData().get("url").toString(),sActivity);
						break;
					case 6:
						YLAlipayResult alipayResult = new YLAlipayResult(
								msg.obj.toString());
						if (alipayResult == null
								|| alipayResult.getResultStatus().trim()
								.isEmpty()) {
							FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL,"支付失败");
						} else {
							// The trimmed resultStatus is parsed as an int and passed on as the
							// callback code with the memo as its text, so "9000" becomes code
							// 9000. Only 9000 closes the page, and any other status leaves it
							// open.
							FreePlatform.freeCallback.onResult(Integer
											.parseInt(alipayResult
													.getResultStatus().trim()),
									alipayResult.getMemo());

							if (Integer.parseInt(alipayResult.getResultStatus().trim()) == 9000) {
								closeWebView();
							}
						}
						break;
					default:
						break;
				}
			}
		};

		// UTF-8 is always supported in Java, so the catch should not run; if it did, the title
		// would be sent as an empty string.
		String title = "";
		try {
			title = URLEncoder.encode(FreePlatform.order.getTitle(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Order fields come from FreePlatform.order, the app id from shared preferences, and the
		// account and token from the YLUser singleton.
		Map<String, Object> params = new HashMap<>();
		params.put("title", title);
		params.put("cporderid", FreePlatform.order.getCpOrderId());
		params.put("money", FreePlatform.order.getMoney());
		params.put("cpinfo", FreePlatform.order.getCpInfo());
		params.put("appid", YLSPUtil.getSPString(sActivity,"appid"));
		params.put("account", YLUser.getInstance().getAccount());
		params.put("token", YLUser.getInstance().getToken());
		YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(sActivity,"createOrderUrl"), params, new YLSimpleCallback(sActivity) {

					@Override
					public void onSuccess(Response response, Object o) {
						// Only a String body is parsed, so any other payload object produces no
						// callback.
						if (o instanceof String) {
							String s = o.toString();
							YLOrderPayResponedEntity entity = YLJSONUtil.fromJson(s,
									YLOrderPayResponedEntity.class);
							// An errorcode of "1" means the order was created. The URL is
							// payPageUrl?orderid=<id>&token=<token>, with "&wxpay=wxpay" added
							// when YLCommonWord.WX_PAY_OK is true; for orderid 42 and token t that
							// gives "...?orderid=42&token=t&wxpay=wxpay".
							if (entity.getErrorcode().equals("1")) {
								Message msg = new Message();
								msg.what = 5;
								Bundle bundle = new Bundle();
								bundle.putString(
										"url",
										YLSPUtil.getSPString(sActivity,"payPageUrl")
												+ "?orderid="
												+ entity.getOrderid()
												+ "&token="
												+ YLUser.getInstance()
												.getToken()
												+(YLCommonWord.WX_PAY_OK?"&wxpay=wxpay":"")

								);// 传递 URI 给handler
								msg.setData(bundle);
								// The URL is passed through the handler as message 5, so
								// showWebView runs on the thread the handler belongs to.
								handler.sendMessage(msg);
							} else {
								// Any other errorcode reports PAY_FAIL with the server's errordesc
								// and closes the screen.
								FreePlatform.freeCallback.onResult(
										FreeCallbackCode.PAY_FAIL,
										entity.getErrordesc());
								sActivity.finish();
							}
						}
					}

					@Override
					public void onError(Response response, int code, Exception e) {
						FreePlatform.freeCallback.onResult(FreeCallbackCode.NET_ERROR,
								"网络异常");
						sActivity.finish();
					}

					@Override
					public void onFailure(Request request, Exception e) {
						// A toast is shown only for an unknown host or a timeout, but every
						// failure reports NET_ERROR and finishes.
						if (e instanceof UnknownHostException) {
							YLUtil.showToast(sActivity, "您的网络异常，请检查网络",
									Toast.LENGTH_SHORT);

						} else if (e instanceof SocketTimeoutException) {
							YLUtil.showToast(sActivity, "链接超时，请稍候重试",
									Toast.LENGTH_SHORT);
						}
						FreePlatform.freeCallback.onResult(FreeCallbackCode.NET_ERROR,
								"网络异常");
						sActivity.finish();
					}
				}

		);

	}
	
	/**
	 * Configures the static WebView created in onCreate, installs the "android" bridge and loads
	 * the URL. JavaScript must be enabled or the page cannot call the bridge.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public  void showWebView(String url, final Activity sActivity){
				
		WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
		// The wide viewport together with overview mode makes the page fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		webView.setBackgroundColor(0xFFFFFFFF);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the pay site's pages load here, as they reach the payment bridge below;
				// a link to another site opens outside.
				if (!TextUtils.equals(Uri.parse(url).getHost(),
						Uri.parse(YLSPUtil.getSPString(sActivity, "payPageUrl")).getHost())) {
					try {
						sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// Returning true stops the WebView from loading the foreign URL. If no app can
					// handle it, the exception is logged and nothing opens.
					return true;
				}
				view.loadUrl(url);
				return false;
			}

		});

		//添加js监听
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface        //仍然必不可少
			public void closePage(final String response,final boolean isClose) {
				YLLog.i(YLPayActivity.class, "response: " + response + "|"
						+ isClose);
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(response.length()>0){
							FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_CANCEL, "支付取消");
						}else{
							FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_SUCCESS,"支付完成");
						}
						closeWebView();
					}
				});
			}

			@JavascriptInterface
			public void go2AliPay(final String order) {
				YLLog.i(YLPayActivity.class, "go2AliPay" + URLDecoder.decode(order));
						sActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new Thread() {
									@Override
									public void run() {
										PayTask alipay = new PayTask(
												sActivity);
										String result = alipay.pay(URLDecoder.decode(order), true);
										YLLog.i(YLPayActivity.class, "result" + result);
										Message msg = new Message();
										msg.what = 6;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								}.start();
							}
						});
			}

			@JavascriptInterface
			public void go2Heepay(final String token, final String agentId, final String BillNo) {
				sActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						YLLog.i(YLPayActivity.class,"go2Heepay  "+token+" |"+ agentId+" |"+BillNo);
						// A valid response contains a "<token_id>" tag. Without it, the reason
						// text between "原因（" and the next "）" is toasted, so "x原因（r）y" shows "r";
						// otherwise a generic message appears, then PAY_FAIL is reported and the
						// screen finishes.
						if (token.indexOf("<token_id>") < 0) {
							String[] tokens = token.split("原因（");
							if(tokens.length>1){
								YLUtil.showToast(sActivity, tokens[1].split("）")[0], Toast.LENGTH_SHORT);
							}else{
								YLUtil.showToast(sActivity, "交易失败，请稍候重试", Toast.LENGTH_SHORT);
							}
							FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL,"支付失败");
							sActivity.finish();
							return;
						}
						// The +10 skips the 10 characters of "<token_id>", so
						// "<token_id>abc</token_id>" yields "abc".
						String tokenId = token.substring(
								token.indexOf("<token_id") + 10,
								token.indexOf("</token_id"));
						String payType = "30";
						String str = tokenId + "," + agentId +","+BillNo+","+payType;
						YLLog.i(YLPayActivity.class,str);
					}
				});
			}

			@JavascriptInterface
			public void go2WXPay(final String msg) {
				YLLog.i(YLPayActivity.class, "wx:" + URLDecoder.decode(msg));
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the package named by YLCommonWord.WX_PAY_PACKAGE_NAME is not
						// installed, a dialog offers a download or a cancel, and cancel reports
						// PAY_FAIL and finishes. Otherwise the order goes to startWXPay.
						if(!YLPackageUtil.isAvilible(sActivity,YLCommonWord.WX_PAY_PACKAGE_NAME)){
							final Dialog dialog = new Dialog(sActivity, YLCPResourceUtil.getStyleId(sActivity,"yl1_MyDialog"));
							View view = LayoutInflater.from(sActivity).inflate(YLCPResourceUtil.getLayoutId(sActivity,"yl1_layout_wx_pay_dialog"), null);
							TextView title = (TextView) view.findViewById(YLCPResourceUtil.getId(sActivity,"tv_title"));
							TextView content = (TextView) view.findViewById(YLCPResourceUtil.getId(sActivity,"tv_content"));
							Button ensure = (Button) view.findViewById(YLCPResourceUtil.getId(sActivity,"bt_ensure"));
							Button cancel = (Button) view.findViewById(YLCPResourceUtil.getId(sActivity,"bt_cancel"));
							title.setText("提示");
							content.setText("请安装“傲游”安全支付控件");
							ensure.setText("下载");
							cancel.setText("取消");
							ensure.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									startDownloadApk();
								}
							});
							cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL,"支付失败");
									finish();
								}
							});
							dialog.setContentView(view);
							// A non-cancelable dialog ignores the back key and outside touches, so
							// the user has to choose one of the two buttons.
							dialog.setCancelable(false);
							dialog.show();
						}else{
							startWXPay(msg);
						}
					}
				});
			}

			@JavascriptInterface
			public void go2IPay(final String msg){
				YLLog.i(YLPayActivity.class, "msg:" +URLDecoder.decode(msg));
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The decoded JSON gives a transid and an appid. The SDK is initialised
						// with that appid and started as "transid=...&appid=..." on
						// FreePlatform.sActivity rather than on this activity.
						YLABeiEntity entity = YLJSONUtil.fromJson(URLDecoder.decode(msg), YLABeiEntity.class);
						FenteNix.init(FreePlatform.sActivity, 1, entity.getAppid());

						FenteNix.startPay(FreePlatform.sActivity, "transid=" + entity.getTransid() + "&appid=" + entity.getAppid(), new IPayResultCallback(){
							@Override
							public void onPayResult(int resultCode, String signvalue,
													String resultInfo, Map<String, String> extra) {
								// Result 0 reports success and every other code reports failure,
								// and the activity finishes in both cases.
								switch(resultCode){
									case 0://交易成功
										FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_SUCCESS,"支付完成");
										break;
									default:
										FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL,"支付失败");
								}
								finish();
							}
						});
					}
				});
			}
		},"android");//还有传递android给webview
		// The page loads after addJavascriptInterface, so its scripts can see the "android" object
		// from the first load.
		webView.loadUrl(url);
	}

	/**
	 * The null check makes a second call do nothing, because the first call nulls the static view
	 * and finishes the activity.
	 */
	private void closeWebView(){
		if(webView!=null){
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			sActivity.finish();
		}
	}

	/**
	 * Sends the decoded order as "orderMsg" to a fixed activity in an external package. Its reply
	 * arrives in onActivityResult with request code 0.
	 */
	private void startWXPay(String msg){
		YLLog.i(getClass(),"startWXPay");
		Intent intent = new Intent();
		Uri uri = Uri.parse("content://com.yileweb.sdkwechatay:8080");
		intent.setDataAndType(uri, "text/plain");
		intent.putExtra(
				"orderMsg",
				URLDecoder.decode(msg)
		);// 传递 订单信息 给微信支付的
		YLLog.i(YLPayActivity.class, "go2WXPay：" + URLDecoder.decode(msg));
		intent.setClassName("com.yileweb.sdkChatAY",
				"com.yileweb.sdkChatAY.wxapi.WXEntryActivity");
		this.startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YLLog.i(YLPayActivity.class,"onActivityResult:"+resultCode);
		// Only resultCode 1 is handled. isOk set reports success. Otherwise isClose, which
		// defaults to true when the extra is absent, reports failure. With both false nothing is
		// reported and the pay page stays open.
		if(resultCode==1){
			boolean isOk = data.getBooleanExtra("isOk",false);
			boolean isClose = data.getBooleanExtra("isClose",true);
			if(isOk){
				FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_SUCCESS,"支付完成");
				finish();
			}else if(isClose){
				FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL,"支付失败");
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history. On the first page it reports PAY_CANCEL and
		// falls through to the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_CANCEL,"支付取消");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The download is driven by the value stored in preferences under "plug_info".
	 */
	private void startDownloadApk(){
		YLLog.i(getClass(),YLSPUtil.getSPString(sActivity, "plug_info"));
		YLPackageUtil.downloadApk(YLPayActivity.this,null, YLSPUtil.getSPString(sActivity, "plug_info"));
	}
}
