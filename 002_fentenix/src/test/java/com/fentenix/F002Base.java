package com.fentenix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.Host;
import com.example.stubs.FenteNixGateway;
import com.fentenix.account.auth.login.AuthNavigator;
import com.fentenix.account.auth.login.net.api.AuthResponseListener;
import com.fentenix.account.auth.login.net.api.ProtocolClient;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.BegSessionRspponse;
import com.fentenix.interfaces.network.protocol.response.RegisterResponse;
import com.fentenix.net.HttpConnection;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.sdk.main.SdkMainAccount;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.ui.ScreenSession;
import com.fentenix.ui.resource.ResourceHelper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in gateway for the 002 screens, and what the absent 002 begin-session would leave
 * behind: a cashier session (CashierPricing) and, where a test signs in, a v4 account.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class F002Base {

	protected static final String PHONE = "13800138000";
	protected static final String PWD = "secret1";

	protected FenteNixGateway gateway;
	/** The game's activity; host runs the looper and starts what the screens start. */
	protected Activity game;
	protected Host host;
	protected Object[] payResult;

	@Before
	public void startGateway() throws Exception {
		gateway = FenteNixGateway.start(0);
		System.setProperty(HttpConnection.GATEWAY_PROPERTY, gateway.baseUrl());
		AppContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
		SDKMain.getInstance().mPayResultCallback = (code, sign, msg, params) -> payResult = new Object[] {code, sign, msg};
		host = new Host();
		game = host.start(Activity.class);
	}

	@After
	public void stopGateway() {
		AuthNavigator.release();
		SdkMainPayHub.getInstance().onDestroy();
		CashierPricing.destroy();
		AccountCacheHelper.getInstance().destroy();
		gateway.stop();
	}

	/** A 002 cashier session for a ware at price (fen), decoded as its begin-session would be. */
	protected JSONObject pricing(long price) throws Exception {
		return gateway.v4Pricing("金币礼包", price);
	}

	protected void openSession(JSONObject pricing) {
		CashierPricing.getInstance().notifyPricingRspponse(Response.decodeJson(BegSessionRspponse.class, pricing));
	}

	/** Signs in the v4 account PHONE (created with vc fen of coin) as the login panel does. */
	protected void signIn(long vc) {
		gateway.addV4Account(PHONE, PWD, vc);
		final JSONObject[] reply = new JSONObject[1];
		ProtocolClient.getInstance().login(PHONE, PWD, new AuthResponseListener() {
			public void onSuccess(JSONObject json) {
				reply[0] = json;
			}

			public void onFailure(JSONObject json) {
				reply[0] = json;
			}
		});
		run(() -> reply[0] != null);
		SdkMainAccount.getInstance().updateAccount(game, Response.decodeJson(RegisterResponse.class, reply[0]));
	}

	protected void run(BooleanSupplier done) {
		assertTrue(host.runUntil(done, 10000));
	}

	/** As run, with the clock moving on, so that the result query's 5 s retries come due. */
	protected void runPolling(BooleanSupplier done) {
		assertTrue(host.runUntil(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return done.getAsBoolean();
		}, 20000));
	}

	protected String text(Activity a, View root, String id) {
		return ((TextView) view(a, root, id)).getText().toString();
	}

	protected View view(Activity a, View root, String id) {
		return (root == null ? a.getWindow().getDecorView() : root).findViewById(ResourceHelper.getId(a, id));
	}

	protected void type(Activity a, View root, String id, String text) {
		((EditText) view(a, root, id)).setText(text);
	}

	protected void click(Activity a, View root, String id) {
		assertTrue(id, view(a, root, id).performClick());
	}

	/** The pay-type list of the 002 cashier. */
	protected ListView payTypeList(Activity hub) {
		return ScreenSession.list(view(hub, null, "ll_pay_list"));
	}

	/** Presses a button of the newest CommonDialog. */
	protected void pressDialog(Activity a, String button) {
		click(a, ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
	}
}
