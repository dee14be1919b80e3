/*
 * Pays a 600 order through Alipay on the web pay page and checks the URL that is loaded, how the
 * success URL is handled, and the final result. After the cashier starts `WebActivity`, the test
 * builds that activity from the captured intent, checks the loaded URL against the gateway order
 * id, and feeds the page a success URL. The payment result arrives only after the gateway marks
 * the order paid and the polling query sees it.
 */
package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fentenix.F002Base;
import com.fentenix.ui.activity.PayHubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web pay page: its result URL reports the payment, which then ends paid. */
public class WebActivityTest extends F002Base {

	@Test
	public void theSuccessPageEndsInTheQueriedResult() throws Exception {
		openSession(pricing(600));
		signIn(0);
		PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class).setup().get();
		payTypeList(hub).performItemClick(null, 1, 0); // Alipay
		click(hub, null, "tv_bottom_submit_btn");
		run(() -> shadowOf(hub).peekNextStartedActivity() != null);

		// Robolectric does not launch started activities itself, so the page is built from the
		// intent the cashier recorded.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		WebView web = (WebView) view(page, null, "ipay_webview_common");
		String ot = gateway.v4OrderIds().get(0);
		assertEquals(gateway.baseUrl() + "/web/alipay?ot=" + ot, shadowOf(web).getLastLoadedUrl());
		// A URL on the "/pay/SUCCESS" path must be taken over by the client (returning true) and
		// must close the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/pay/SUCCESS"));
		assertTrue(page.isFinishing());

		gateway.markV4Paid(ot);
		// The page closing does not settle the payment; code 0 appears only after the order is
		// marked paid and the result query polls it.
		runPolling(() -> payResult != null);
		assertEquals(0, payResult[0]);
	}
}
