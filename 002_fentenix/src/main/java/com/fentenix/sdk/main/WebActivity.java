/*
 * Hosts a WebView that either shows a plain page or drives a web payment whose outcome is reported
 * to SdkMainPayHub. onCreate reads the intent. Without an OrderBean carrying pay parameters, it
 * loads PARAM_URL as an ordinary page. Otherwise it parses the pay JSON into url, requestType,
 * charset and postData, then loads http(s) URLs in the WebView by GET or POST, or hands other
 * schemes to an external app via ACTION_VIEW. A payment ends through callback, which forwards one
 * WEB_PAY_* code and finishes the activity; it is reached from a local result URL, a failed app
 * launch, a confirmed exit, or the return from an external app.
 */
package com.fentenix.sdk.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.utils.Logger;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.PackageUtils;
import com.fentenix.utils.PayTypeHelper;

import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = WebActivity.class.getSimpleName();

    /**
     * 显示网页的URl
     */
    public static final String PARAM_URL = "PARAM_URL";
    /**
     * activity标题
     */
    public static final String PARAM_TITLE = "PARAM_TITLE";

    /**
     * 订单信息 OrderBean
     */
    public static final String PARAM_ORDERBEAN = "PARAM_ORDERBEAN";

    /**
     * 支付成功
     */
    public static final int WEB_PAY_SUCCESS = 0;
    /**
     * 支付异常
     */
    public static final int WEB_PAY_FAIL = 1;
    /**
     * 取消支付
     */
    public static final int WEB_PAY_CANCLE = 2;
    /**
     * 无法启动第三方支付
     */
    public static final int WEB_PAY_ERROR = 3;
    /**
     * 唤不起QQ钱包
     */
    public static final int WEB_PAY_QQ_ERROR = 4;
    /**
     * 唤不起微信
     */
    public static final int WEB_PAY_WEIXIN_ERROR = 5;
    /**
     * 支付类型
     */
    private String payTypeKey = "";
    /**
     * 支付链接
     */
    String url = "";

    /**
     * Set from the pay JSON's type field; only the exact string POST switches loading to postUrl.
     */
    String requestType = "";

    /**
     * Encoding used both to URL-encode each POST value and to turn the joined form body into
     * bytes.
     */
    String charset = "";

    /**
     * Form body built by encodePostParams; stays null unless the type is POST, and is null when
     * encoding throws.
     */
    byte[] postData;

    WebView webView;

    private String title;

    /**
     * Null when the activity shows a plain page; onBackPressed uses this to choose between
     * finishing at once and asking for confirmation.
     */
    OrderBean orderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断是否从内存恢复
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isCreated")) {
            // Restored from a saved state flagged isCreated: return before any layout is set, so
            // webView stays null and onDestroy skips cleanup.
            Logger.debug(logTag, logTag + "=======内存回收==========");
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        setContentView(ResourceHelper.getLayoutId(this, "ipay_common_webview_layout"));
        TextView tvTitle = (TextView) findViewById(ResourceHelper.getId(this, "activity_title_bar_middle"));

        ImageView ivBack = (ImageView) findViewById(ResourceHelper.getId(this, "activity_title_bar_left"));
        ivBack.setOnClickListener(this);
        TextView rightView = (TextView) findViewById(ResourceHelper.getId(this, "activity_title_bar_right"));
        rightView.setVisibility(View.INVISIBLE);

        webView = (WebView) findViewById(ResourceHelper.getId(this, "ipay_webview_common"));
        url = intent.getStringExtra(PARAM_URL);
        title = intent.getStringExtra(PARAM_TITLE);
        orderBean = (OrderBean) intent.getSerializableExtra(PARAM_ORDERBEAN);
        // A missing order or an empty pay param means plain-page mode, and the title stays the
        // intent's PARAM_TITLE.
        if (orderBean == null || TextUtils.isEmpty(orderBean.getPayParam())) {
            this.loadPlainPage(url);
        } else {
            title = orderBean.getPayTypeName();
            payTypeKey = orderBean.getPayTypeKey();
            // The pay JSON overwrites url; if the JSON cannot be parsed, url keeps the value from
            // PARAM_URL.
            parseOrderJson(orderBean.getPayParam());
            // An empty url here, for example a pay JSON without a url field, ends the payment at
            // once with WEB_PAY_FAIL.
            if (TextUtils.isEmpty(url)) {
                this.callback(WEB_PAY_FAIL);
                return;
            }
            // Hidden orders still load the page; only the title bar and WebView are invisible, so
            // redirects still reach shouldOverrideUrlLoading.
            if (orderBean.isHidden()) {
                findViewById(ResourceHelper.getId(this, "fentenix_ui_title_bar")).setVisibility(View.INVISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }

            // Example: a url starting with http or https loads in the WebView, while a custom
            // scheme goes straight to startViewIntent.
            if (url.startsWith("http") || url.startsWith("https")) {
                loadWebPage(url);
            } else {
                startViewIntent(url);
            }
        }
        tvTitle.setText(title);
    }

    /**
     * 支付信息解析
     */
    private void parseOrderJson(String orderJson) {
        // Only the JSONObject constructor can throw here; the failure is merely logged, and url,
        // requestType and charset keep their previous values.
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            url = jsonObject.optString("url");
            requestType = jsonObject.optString("type");
            charset = jsonObject.optString("charset");
            // 如果请求类型是：POST
            if ("POST".equals(requestType)) {
                postData = encodePostParams(jsonObject.optJSONObject("params"), charset);
            }
        } catch (Exception e) {
            Logger.debug(logTag, e.toString());
        }
    }

    /**
     * post的请求参数转化成 byte[]
     *
     * @param encoding 字符串编码
     */
    private byte[] encodePostParams(JSONObject params, String encoding) {
        // Example: params {a:1, b:"x y"} with UTF-8 build a=1&b=x+y& in the order keys() returns
        // them, and only the values are URL-encoded.
        StringBuffer postDataStr = new StringBuffer();
        try {
            Iterator<String> itr = params.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = params.get(key);
                postDataStr.append(key);
                postDataStr.append("=");
                postDataStr.append(URLEncoder.encode(value.toString(), encoding));
                postDataStr.append("&");
            }
            String temp = postDataStr.toString();
            Logger.debug(logTag, "postDataStr :" + temp);
            // The substring drops the trailing ampersand; with no params it throws on an empty
            // string, and an unknown charset also throws, so both cases return null.
            return EncodingUtils.getBytes(temp.substring(0, temp.length() - 1), encoding);
        } catch (Exception e) {
            Logger.error(logTag, "将json ---> byte[] :" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When true, returning from a launched external app is reported as success.
     */
    private boolean queryResultEnabled = true;
    /**
     * Set by onActivityResult and cleared in onPostResume, so each return from an external app is
     * acted on once.
     */
    private boolean activityResulted = false;
    /**
     * Set when ACTION_VIEW could not start, which blocks the success report in onPostResume.
     */
    private boolean startFailed = false;
    /**
     * onActivityResult does not compare against this code, so any returned result sets
     * activityResulted.
     */
    private final int REQUEST_CODE = 987123;

    private void loadWebPage(String url) {
        // Empty url shows a toast and finishes without any pay callback.
        if (!"".equals(url)) {
            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDomStorageEnabled(true);
            String ua = settings.getUserAgentString();
            // Appends an SDK identifier to the default user agent instead of replacing it.
            settings.setUserAgentString(ua+" FenteNixSDK/"+"4.0.0_1.1");
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptEnabled(true);
            settings.setSavePassword(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Raises the minimum font size 8 points above the WebView's current setting.
            settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
            settings.setAllowFileAccess(false);
            settings.setTextSize(WebSettings.TextSize.NORMAL);
            webView.setWebChromeClient(new WebChromeClient());

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.debug(logTag, url);
                    if (url == null) {
                        callback(WEB_PAY_FAIL);
                        return false;
                    }
                    if (url.startsWith("http") || url.startsWith("https")) {
                        // Loopback result URLs are never loaded; their ending picks the code: a
                        // url ending in SUCCESS or UNKNOWN gives WEB_PAY_SUCCESS, one ending in
                        // CANCEL gives WEB_PAY_CANCLE, and anything else gives WEB_PAY_FAIL.
                        if (url.startsWith("http://127.0.0.1/")) {
                            // 本地结果链接，按结尾判断支付结果
                            if (url.endsWith("SUCCESS") || url.endsWith("UNKNOWN")) {
                                callback(WEB_PAY_SUCCESS);
                            } else if (url.endsWith("CANCEL")) {
                                callback(WEB_PAY_CANCLE);
                            } else {
                                callback(WEB_PAY_FAIL);
                            }
                        } else {
                            // Other http(s) links load in this same WebView, and returning true
                            // stops the default handling.
                            view.loadUrl(url);
                        }
                        return true;
                    }
                    // Non-http URLs, such as app schemes, are routed to an external app or left to
                    // the WebView.
                    return handleCustomScheme(url);
                }

            });

            // The POST body is postData, which may be null if encodePostParams failed.
            if ("POST".equals(requestType)) {
                webView.postUrl(url, postData);
            } else {
                webView.loadUrl(url);
            }
        } else {
            Toast toast = Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
    }

    /**
     * Returns false, letting the WebView handle the URL itself, only when isAlipay accepts the pay
     * type and the named package is not installed; every other scheme is launched externally and
     * consumed.
     */
    private boolean handleCustomScheme(String url) {
        //支付宝WAP支付没有安装支付宝时特殊处理
        if (PayTypeHelper.isAlipay(payTypeKey) && !PackageUtils.isAppInstalled(this, "com.eg.android.AlipayGphone")) {
            return false;
        } else {
            startViewIntent(url);
            return true;
        }
    }

    /**
     * 启动应用
     */
    private void startViewIntent(final String url) {
        // When no app can open the URI, startActivityForResult throws; the catch sets startFailed
        // and chooses a code: isQQPay gives WEB_PAY_QQ_ERROR, isWeixinPay gives
        // WEB_PAY_WEIXIN_ERROR, and other keys or a null order give WEB_PAY_ERROR.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            startFailed = true;
            if (orderBean != null) {
                String payTypeKey = orderBean.getPayTypeKey();
                if (PayTypeHelper.isQQPay(payTypeKey)) {
                    callback(WEB_PAY_QQ_ERROR);
                } else if (PayTypeHelper.isWeixinPay(payTypeKey)) {
                    callback(WEB_PAY_WEIXIN_ERROR);
                } else {
                    callback(WEB_PAY_ERROR);
                }
            } else {
                callback(WEB_PAY_ERROR);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored; any return from a launched app only raises the
        // flag for onPostResume.
        activityResulted = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Acts only after an external app has returned and its launch did not fail; the result
        // code is never examined, so queryResultEnabled alone decides whether success is reported.
        if (activityResulted && !startFailed) {
            activityResulted = false;
            startFailed = false;
            if (queryResultEnabled) {
                Logger.debug(logTag, "===开始WEB查询结果===");
                this.callback(WEB_PAY_SUCCESS);
                this.finish();
            }
        }
    }


    // ------------------回调函数
    public void callback(int key) {
        // Forwards the code to SdkMainPayHub and then finishes; the caller's remaining statements
        // still run after this returns.
        SdkMainPayHub.getInstance().onWebPayCallback(key);
        finish();
    }

    private void loadPlainPage(final String url) {
        if (!TextUtils.isEmpty(url)) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);

            // Plain pages keep every link inside the WebView, with no result-URL detection.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.loadUrl(url);
        } else {
            Toast toast = Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Plain-page mode finishes without a pay callback; payment mode asks for confirmation on
        // http(s) pages and otherwise uses the default back behaviour.
        if (orderBean == null) {
            finish();
        } else {
            if (url.startsWith("http") || url.startsWith("https")) {
                showBackDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void showBackDialog() {

        CommonDialog.Builder builder = new CommonDialog.Builder(WebActivity.this);

        builder.setMessageCenter(true);

        builder.setMessage("确认退出支付？");

        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirming reports a cancel, which also finishes the activity; the
                        // negative button only closes the dialog.
                        callback(WEB_PAY_CANCLE);

                        dialog.dismiss();
                        dialog.cancel();

                    }
                });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        dialog.cancel();

                    }
                });

        builder.show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button's id is resolved by name at runtime through ResourceHelper, so it is
        // compared here rather than in a switch.
        if (id == ResourceHelper.getId(this, "activity_title_bar_left")) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebViewResource();
    }

    /**
     * 回收内存
     */
    public void clearWebViewResource() {
        // webView is null when onCreate returned early; otherwise it is detached from its parent
        // and cleared before destroy, then the reference is dropped.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

}
