/*
 * Shows a help page in a WebView, with the URL taken from PayConfigHelper; the title bar's back
 * area finishes the activity. The WebViewClient keeps every link inside this WebView except tel:
 * links, which open the dialer. A back key event seen by the client steps back through page
 * history when it can.
 */
package com.fentenix.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.TitleBarManage;

import java.util.Map;

public class ServiceCenterActivity extends BaseActivity {

	private WebView webView;

	private TitleBarManage titleBar;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "ipay_ui_service_center_layout"));
		titleBar = new TitleBarManage(this,findViewById(ResourceHelper.getId(this, "title_bar")));
		titleBar.setMasterTitle("服务中心");

		// The back area is looked up inside the title bar view, not the whole layout.
		backLayout = (RelativeLayout) findViewById(ResourceHelper.getId(this, "title_bar")).
                findViewById(ResourceHelper.getId(this, "title_bar_layout_back"));
		backLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                ServiceCenterActivity.this.finish();
            }
		});


		webView = (WebView) findViewById(ResourceHelper.getId(this, "aipay_service_view"));
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		WebSettings setting = webView.getSettings();
		// 设置webView性质
		setting.setJavaScriptEnabled(true);
		// 不显示内置缩放控件
		setting.setBuiltInZoomControls(false);
		// 为webView设置客户端
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		// When no help URL is configured nothing is loaded and the view stays blank.
		String url = PayConfigHelper.getInstance().getHelpUrl();
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	WebChromeClient chromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.d("", "progress:" + newProgress);
		}
	};
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		// Returning true in both branches means the WebView never navigates on its own: tel: links
		// go to the dialer, where a missing dialer is only logged, and all other links are loaded
		// in this same view.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 打开电话
			if (url.startsWith("tel:")) {
				try {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.w("", "no dialer for:" + url, e);
				}
			} else {
				// 在当前的webview中跳转到新的url
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * 按返回键时在网页内后退
		 */
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Consumes the back key only when there is history to go back to; otherwise default
			// handling applies.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && view.canGoBack()) {
				view.goBack();
				return true;
			}
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	/**
	 * Both overloads do nothing until onCreate has set webView.
	 */
	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	public void loadUrl(String url, Map<String, String> headmap) {
		if (webView != null) {
			webView.loadUrl(url, headmap);
		}
	}

	/**
	 * Removes child views and destroys the WebView; the field still holds it afterwards, so it
	 * must not be used again, including through loadUrl.
	 */
	public void release() {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

}
