/*
 * Checks the two web screens. The service center, opened from the pay hub, loads the gateway's
 * /help page and closes on its back button. GiveBiActivity, built directly from an Intent, loads
 * the URL it is given, or leaves with a network error toast when that URL is empty.
 */
package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fentenix.ui.activity.GiveBiActivity;
import com.fentenix.ui.activity.ServiceCenterActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebScreensTest extends ScreenTest {

	@Test
	public void serviceCenterShowsTheHelpPageAndCloses() throws Exception {
		PayHubActivity hub = s.pay(1.0, PayHubActivity.class);
		s.view(hub, "tv_pay_hub_service_center").performClick();
		ServiceCenterActivity center = s.open(ServiceCenterActivity.class);
		WebView page = (WebView) s.view(center, "aipay_service_view");
		// The WebView shadow records the last URL passed to loadUrl.
		assertEquals(s.gateway.baseUrl() + "/help", shadowOf(page).getLastLoadedUrl());
		s.view(center, "title_bar_layout_back").performClick();
		assertTrue(center.isFinishing());
	}

	@Test
	public void giveBiShowsThePageOrLeavesWithoutAUrl() {
		// The URL arrives in the PARAM_REQUIRED_STRING_URL extra; the activity is built directly
		// rather than through a payment.
		Intent intent = new Intent(s.game, GiveBiActivity.class).putExtra("PARAM_REQUIRED_STRING_URL", "http://127.0.0.1/ad");
		GiveBiActivity page = Robolectric.buildActivity(GiveBiActivity.class, intent).setup().get();
		assertEquals("http://127.0.0.1/ad", shadowOf((WebView) s.view(page, "about_contents")).getLastLoadedUrl());
		// The same Intent is reused with an empty URL for the second activity.
		intent.putExtra("PARAM_REQUIRED_STRING_URL", "");
		GiveBiActivity empty = Robolectric.buildActivity(GiveBiActivity.class, intent).setup().get();
		assertEquals("网络错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}
}
