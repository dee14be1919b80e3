/*
 * Shows the page at the URL from the intent extra PARAM_REQUIRED_STRING_URL in a WebView under a
 * fixed title bar, with JavaScript, zoom and no caching. An empty URL shows a toast and finishes
 * instead. Back press and the left title area both step back through the WebView history first,
 * and leave only when there is none.
 */
package com.fentenix.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.utils.EventTracker;

public class GiveBiActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAM_REQUIRED_STRING_URL = "PARAM_REQUIRED_STRING_URL";
	private WebView webView;
	private TextView titleView;
	private RelativeLayout leftBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getLayout(GiveBiActivity.this, "ipay_common_webview_layout"));
		String url = getIntent().getStringExtra(PARAM_REQUIRED_STRING_URL);

		webView = (WebView) findViewById(ResourceHelper.getId(
				GiveBiActivity.this, "about_contents"));
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		titleView = (TextView) findViewById(ResourceHelper.getId(this, "tv_left_activity_title"));
		leftBar = (RelativeLayout) findViewById(ResourceHelper.getId(this, "rl_left_activity"));
		leftBar.setOnClickListener(this);
		titleView.setText("蓝海收银台");
		findViewById(ResourceHelper.getId(this, "tv_left_activity_msg")).setVisibility(View.GONE);
		// Only the empty string takes the error branch.
		if (!"".equals(url)) {
			// 设置javascript可用
			webView.getSettings().setJavaScriptEnabled(true);
			// LOAD_NO_CACHE loads each page from the network rather than from the cache.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			WebSettings webSettings = webView.getSettings();
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webView.loadUrl(url);
		} else {
			Toast tip = Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT);
			tip.setGravity(Gravity.CENTER, 0, 0);
			tip.show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The back event is recorded before choosing between going back in history and leaving.
		EventTracker.onEvent("ad_click_back", null);
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getId(this, "rl_left_activity")) {
			// 左侧布局
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Unlike the back key, the title area finishes directly, without the tracking
				// event or super.onBackPressed.
				finish();
			}
		}
	}
}
