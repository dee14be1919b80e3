/*
 * Runs the SDK's main jobs (init, login, payment, order and balance queries, key rotation and the
 * account cache) through FenteNix's entry points and SDKMain. They run against a local
 * FenteNixGateway whose orders, keys and recorded request paths the tests read and change.
 * ScreenTest supplies the session s; setUpJobs copies its gateway, game activity and host, and
 * s.results collects pay results as arrays of code, data and message. Where the flow would wait
 * for a tap in the cashier, the test makes the cashier's call itself or swaps in its own handler.
 * Host.runUntil polls a condition for up to 10 s, so a failed assertTrue around it means the step
 * never happened.
 */
package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.example.game.Host;
import com.example.stubs.AnalyticsCollector;
import com.example.stubs.FenteNixGateway;
import com.fentenix.AppContextProvider;
import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.ILoginResultCallback;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.RealName_Auth_Schema;
import com.fentenix.statistics.core.SessionCleaner;
import com.fentenix.ui.ScreenSession;
import com.fentenix.ui.ScreenTest;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceHelper;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The FenteNix 003 jobs through the public entries and SDKMain, against the gateway and Samsung
 * Account stand-ins (the cashier screens are left to their own tests: where the chain reaches a
 * screen, the test does the screen's call).
 */
public class FenteNixJobsTest extends ScreenTest {

	FenteNixGateway gateway;
	Activity game;
	Host host;
	/**
	 * Copies of SDKMain's messages, filled by collectHubMessages and read through whats().
	 */
	final List<Message> hubMessages = new ArrayList<>();

	@Before
	public void setUpJobs() {
		gateway = s.gateway;
		game = s.game;
		host = s.host;
	}

	@After
	public void clearCollector() {
		// Removes the collector address set by the init test so later tests do not inherit it.
		System.clearProperty(SessionCleaner.URL_PROPERTY);
	}

	/** startPay up to the cashier: Samsung token, begin session; the screen's handler collects. */
	void payUntilCashier(double price) throws Exception {
		s.startPay(price);
		// A set wares name shows the begin-session reply has arrived. Idling the main looper then
		// runs what that reply posted to the main thread.
		assertTrue(host.runUntil(() -> !Cashier.instance().getWaresName().isEmpty(), 10000));
		ShadowLooper.idleMainLooper();
	}

	/** The showing dialog with that message, or null. */
	static android.app.Dialog dialogSaying(String message) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Reads only showing dialogs. One without a tv_message view, or with different text,
			// is skipped, so null means no such dialog is up.
			android.view.View v = d.isShowing() ? d.findViewById(ResourceHelper.getId(d.getContext(), "tv_message")) : null;
			if (v instanceof android.widget.TextView && message.equals(((android.widget.TextView) v).getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** The cashier screen that begin-session opened. */
	PayHubActivity cashier() {
		assertTrue(host.runUntil(() -> host.find(PayHubActivity.class) != null, 10000));
		return host.find(PayHubActivity.class);
	}

	/** Takes the cashier's place as the receiver of SDKMain's messages. */
	void collectHubMessages() {
		SDKMain.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message because the looper recycles the original once
				// handleMessage returns.
				hubMessages.add(Message.obtain(msg));
			}
		});
	}

	@Test
	public void initChecksItsParametersAndStartsTheStatistics() throws Exception {
		AnalyticsCollector collector = new AnalyticsCollector();
		// Set before init so the init event is uploaded to this collector.
		System.setProperty(SessionCleaner.URL_PROPERTY, collector.url());
		Context app = game.getApplicationContext();
		// Screen type 5 is refused with a toast, and the appId already set by the session stays in
		// place.
		FenteNix.init(game, 5, "other", "c", "s");
		assertEquals("param screenType is 0 、 1 、6", ShadowToast.getTextOfLatestToast());
		assertEquals(ScreenSession.APP_ID, AppContextProvider.getInstance().appId);

		// the 3-arg init needs no clientId/clientSecret
		FenteNix.init(game, FenteNix.SENSOR_LANDSCAPE, "3002");
		assertEquals("3002", AppContextProvider.getInstance().appId);
		// SENSOR_LANDSCAPE is stored as 6 under mark_landscape, the value
		// MemoryChecker.getOrientation reads.
		assertEquals(6, app.getSharedPreferences("fentenix_config", 0).getInt("mark_landscape", -1));
		// Waits for one upload; the init event's params carry the appId as a string.
		String upload = collector.await("/upload", 1).get(0);
		assertTrue(upload, upload.contains("\"id\":\"init\"") && upload.contains("\"appId\":\"3002\""));

		// An empty clientId is refused and leaves the 3002 appId from the previous init.
		FenteNix.init(game, FenteNix.LANDSCAPE, "3003", "", "s");
		assertEquals("clientID不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("3002", AppContextProvider.getInstance().appId);
	}

	@Test
	public void loginGivesSignedUserDataThatTheGameVerifies() throws Exception {
		List<Map<String, String>> ok = new ArrayList<>();
		// The login params are signed with the game's private key; the second half of the test
		// shows the gateway checks that signature.
		FenteNix.startLogin(game, FenteNixOrderUtils.getLoginParams(ScreenSession.APP_ID, s.cpPrivateKey), new ILoginResultCallback() {
			public void onSuccess(Map<String, String> result) { ok.add(result); }
			public void onFaild(String code, String msg) { }
			public void onCanceled() { }
		});
		assertTrue(host.runUntil(() -> !ok.isEmpty(), 10000));
		// The game side checks the result's signature with the platform public key and gets back
		// the verified fields, including the gateway's first user id.
		Map<String, String> checked = FenteNixOrderUtils.checkLoginResult(ok.get(0), FenteNixGateway.PLATFORM_PUBLIC_KEY);
		assertEquals(gateway.userIds().get(0), checked.get("fentenixUserid"));
		assertEquals(ok.get(0).get("samGlobalID"), checked.get("samGlobalID"));
		// the token request names each additional item on its own
		List<String> items = java.util.Arrays.asList(host.started.get(host.started.size() - 1)
				.getStringArrayExtra("additional"));
		assertTrue(items.toString(), items.contains("login_id_type") && items.contains("api_server_url"));

		// a login signed with another key is refused by the gateway
		String[] failed = new String[2];
		Thread.sleep(10);
		// Uses a freshly generated RSA private key, Base64 of its PKCS#8 bytes, that the gateway
		// does not know, so the gateway answers with code 1003.
		FenteNix.startLogin(game, FenteNixOrderUtils.getLoginParams(ScreenSession.APP_ID,
				Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded())),
				new ILoginResultCallback() {
					public void onSuccess(Map<String, String> result) { }
					public void onFaild(String code, String msg) { failed[0] = code; failed[1] = msg; }
					public void onCanceled() { }
				});
		assertTrue(host.runUntil(() -> failed[0] != null, 10000));
		assertEquals("1003", failed[0]);
	}

	@Test
	public void payIsPendingUntilTheOrderIsPaidThenReportsTheSignedResult() throws Exception {
		payUntilCashier(6.0);
		PayHubActivity hub = cashier();
		SDKMain sdk = SDKMain.getInstance();
		assertEquals("金币", sdk.getWaresName());
		// A price of 6.0 becomes a final pay of 600, one hundred times the price.
		assertEquals(600, sdk.getFinalPay());
		Paytype_Schema alipay = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ALIPAY);
		PayTask.setResultStatus("9000"); // the player pays in the Alipay app
		try {
			// what the cashier does when the Alipay row is tapped
			sdk.startPay(sdk.bulidPayInfo(alipay), hub);
			assertTrue(host.runUntil(() -> gateway.paths().contains("/c/qr"), 10000));
		} finally {
			// Sets the status back to 6001 so this test's success status does not carry into later
			// payments.
			PayTask.setResultStatus("6001");
		}
		// unpaid at the gateway: the query is sent again every 5 s, three times, then the player
		// is asked whether to go on
		assertTrue(s.run(() -> dialogSaying("未查到支付结果，是否继续查询") != null));
		// Four queries in all: the first after payment plus three repeats before the dialog.
		assertEquals(4, java.util.Collections.frequency(gateway.paths(), "/c/qr"));
		// Nothing reaches the game while the order is unpaid.
		assertTrue(s.results.isEmpty());

		gateway.markPaid(gateway.orderIds().get(0));
		// Marks the order paid, then confirms the dialog so one more query finds it paid.
		dialogSaying("未查到支付结果，是否继续查询").findViewById(ResourceHelper.getId(game, "b_positive_button")).performClick();
		assertTrue(s.run(() -> !s.results.isEmpty()));
		assertEquals(FenteNix.PAY_SUCCESS, s.results.get(0)[0]);
		assertTrue(FenteNixOrderUtils.checkPayResult((String) s.results.get(0)[1], FenteNixGateway.PLATFORM_PUBLIC_KEY));
		// a result that lost its sign part is refused, not thrown
		assertFalse(FenteNixOrderUtils.checkPayResult(((String) s.results.get(0)[1]).replaceAll("&sign=[^&]*", ""),
				FenteNixGateway.PLATFORM_PUBLIC_KEY));
	}

	@Test
	public void listingTheChargeTypesKeepsTheSelectedPayType() throws Exception {
		payUntilCashier(6.0);
		SDKMain sdk = SDKMain.getInstance();
		// Selects the pay type with PayType 401 first. Listing the charge types for 600 afterwards
		// must leave that selection in place.
		sdk.bulidPayInfo(Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ALIPAY));
		Cashier.instance().getmChargetypeSchema(600);
		assertEquals(401, sdk.getmCurrPayType().PayType);
	}

	@Test
	public void aRealNameBlockWithoutAResultStillLetsThePayResultThrough() throws Exception {
		payUntilCashier(1);
		// A real-name schema of Type 1 carrying no result; onPayResult still hands exactly one
		// cancel result to the game.
		Cashier.instance().setName_Auth_Schema(ABSIO.decodeSchema(RealName_Auth_Schema.class, new JSONObject().put("Type", 1)));
		SDKMain.getInstance().onPayResult(FenteNix.PAY_CANCEL, "", "用户取消");
		assertEquals(1, s.results.size());
		assertEquals(FenteNix.PAY_CANCEL, s.results.get(0)[0]);
	}

	@Test
	public void aPendingQueryIsNotSentAgainOnceTheCashierIsClosed() throws Exception {
		payUntilCashier(6.0);
		PayHubActivity hub = cashier();
		SDKMain sdk = SDKMain.getInstance();
		Paytype_Schema alipay = Cashier.instance().getPayType(Paytype_Schema.PAY_ACCOUNT_ALIPAY);
		PayTask.setResultStatus("9000");
		try {
			sdk.startPay(sdk.bulidPayInfo(alipay), hub);
			assertTrue(host.runUntil(() -> gateway.paths().contains("/c/qr"), 10000));
		} finally {
			PayTask.setResultStatus("6001");
		}
		// Closes the cashier after the first query, then gives any scheduled re-query time to
		// fire. The count must stay at 1.
		hub.finish();
		s.run(() -> false);
		assertEquals(1, java.util.Collections.frequency(gateway.paths(), "/c/qr"));
	}

	@Test
	public void payRefusesEmptyParamsRepeatedClicksAndNoCallback() throws Exception {
		FenteNix.startPay(game, "", s.collect);
		// Empty params produce a result for the callback, while a null callback can only be
		// reported by a toast.
		FenteNix.startPay(game, s.transdata(1), null);
		assertEquals("startPay -- IPayResultCallback is null ", ShadowToast.getTextOfLatestToast());
		// After the pause, the first of the two valid calls goes ahead and the one right after it
		// is refused as a repeated submit. When asserted, results holds only the two refusals.
		Thread.sleep(600);
		FenteNix.startPay(game, s.transdata(1), s.collect);
		FenteNix.startPay(game, s.transdata(1), s.collect);
		assertEquals("startPay paramUrl 参数不能为空", s.results.get(0)[2]);
		assertEquals("请勿重复提交", s.results.get(1)[2]);
		assertEquals(2, s.results.size());
	}

	@Test
	public void aBadlySignedOrderEndsWithTheGatewaysCode() throws Exception {
		// Pauses as the test above does, so this call is not refused as a repeat.
		Thread.sleep(600);
		// Prefixing AA to the sign value spoils the signature, and the gateway's code 5001 comes
		// back as the result code.
		FenteNix.startPay(game, s.transdata(1).replace("&sign=", "&sign=AA"), s.collect);
		assertTrue(host.runUntil(() -> !s.results.isEmpty(), 10000));
		assertEquals(5001, s.results.get(0)[0]);
	}

	/** Sends a request through SDKMain and waits for its reply. */
	JSONObject call(java.util.function.Consumer<ResponseCallback> request) {
		JSONObject[] got = new JSONObject[1];
		// Success and error replies both land in got[0] through Collect.
		request.accept(new Collect(json -> got[0] = json));
		assertTrue(host.runUntil(() -> got[0] != null, 10000));
		return got[0];
	}

	static int code(JSONObject json) {
		// Returns -99 when RetCode is absent, so a missing code cannot pass an assert for 0.
		return json.optInt("RetCode", -99);
	}

	@Test
	public void anUnmarkedPackageHasNoAcid() throws Exception {
		// The test package carries no channel mark, and FenteNix.getAcid reports that with this
		// message.
		assertEquals("您还没有打标", FenteNix.getAcid());
	}

	@Test
	public void aNewGatewayKeyIsSavedAndTheRequestSentAgain() throws Exception {
		payUntilCashier(1);
		// The gateway switches to a new key. The SDK saves key number 2 and sends the balance
		// query again, which makes two more paths, and the resent query succeeds.
		gateway.rotateKey();
		int before = gateway.paths().size();
		assertEquals(0, code(call(cb -> SDKMain.getInstance().queryBalance(cb))));
		assertEquals(before + 2, gateway.paths().size());
		assertEquals("2", game.getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE, 0).getString(RSAConfig.PUBLIC_KEY_NUM, ""));
	}

	@Test
	public void queryFailuresWithBindIdsOrAReplyReachTheCashier() throws Exception {
		payUntilCashier(1);
		cashier();
		collectHubMessages();
		SDKMain sdk = SDKMain.getInstance();
		// Selects the first listed pay type before the failures are raised.
		sdk.bulidPayInfo(sdk.getmPayType().get(0));
		sdk.new OrderQuery().onQueryPayResultFail(6420, "card gone", "");
		sdk.new OrderQuery().onQueryPayResultFail(6421, "card gone");
		sdk.new ChargeOrderQuery().onQueryPayResultFail(6903, "limit", new QueryRsp());
		sdk.new ChargeOrderQuery().onQueryPayResultFail(6421, "card gone");
		// Delivers the posted messages to the handler installed by collectHubMessages.
		ShadowLooper.idleMainLooper();
		// Of the four failures, two give what 10095 and two give 12000.
		assertEquals(2, java.util.Collections.frequency(whats(), 10095));
		assertEquals(2, java.util.Collections.frequency(whats(), 12000));
	}

	List<Integer> whats() {
		List<Integer> list = new ArrayList<>();
		for (Message m : hubMessages) {
			list.add(m.what);
		}
		return list;
	}

	@Test
	public void aCallbackThatThrowsIsNotAlsoToldOfANetworkError() throws Exception {
		int[] errors = new int[1];
		boolean[] replied = new boolean[1];
		// Both overrides replace Collect's handling, so its sink is not reached.
		SDKMain.getInstance().queryBalance(new Collect(json -> { }) {
			@Override
			public void onPostExeute(JSONObject json) {
				// The thrown exception must not be taken for a network failure: onError must stay
				// uncalled, which the errors count checks.
				replied[0] = true;
				throw new IllegalStateException("game code failed");
			}

			@Override
			public void onError(JSONObject json) {
				errors[0]++;
			}
		});
		assertTrue(host.runUntil(() -> replied[0], 10000));
		assertEquals(0, errors[0]);
	}

	@Test
	public void aCorruptAccountCacheIsRemovedAndAnAccountWithoutResourcesLoads() throws Exception {
		Context app = game.getApplicationContext();
		// Writes three bytes that are not a readable cache under the account cache's file name.
		java.io.OutputStream out = app.openFileOutput(".openid_v2", 0);
		out.write("abc".getBytes());
		out.close();
		// The unreadable cache yields an empty list, and the file is deleted.
		assertTrue(AccountCacheHelper.getInstance().getAcccountList(app).isEmpty());
		assertFalse(app.getFileStreamPath(".openid_v2").exists());

		// Rebuilds Cashier and gives it an empty Account_Schema with no resources. It still loads
		// and reports a balance of 0.
		Cashier.destroy();
		Cashier.instance().init();
		Cashier.instance().notifyAccountChanged(new Account_Schema());
		assertEquals(0, Cashier.instance().getBalance());
	}

	/** Turns a JSON reply into a value for the test. */
	static class Collect implements ResponseCallback {
		/**
		 * onPostExeute and onError both pass the reply to this consumer, so callers receive errors
		 * as replies too.
		 */
		final java.util.function.Consumer<JSONObject> sink;
		Collect(java.util.function.Consumer<JSONObject> sink) { this.sink = sink; }
		public void onPreExecute() { }
		public void onPostExeute(JSONObject json) { sink.accept(json); }
		public void onError(JSONObject json) { sink.accept(json); }
		public void dismissPD() { }
	}

}
