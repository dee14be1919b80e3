package com.fentenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.game.Host;
import com.example.stubs.FenteNixGateway;
import com.example.stubs.SamsungAccountApp;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.net.HttpConnection;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.FenteNixOrderUtils;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.AccountModifyPasswordActivity;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.unionpay.uppay.PayActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A game with the FenteNix SDK against the gateway and Samsung Account stand-ins, started the
 * way the game starts a payment; the screens' tests drive what opens from there.
 */
public class ScreenSession {

	public static final String APP_ID = "3001";
	public final FenteNixGateway gateway;
	public final Activity game;
	public final Host host;
	/** Each result the game's pay callback got: {code, sign, message}. */
	public final List<Object[]> results = new ArrayList<Object[]>();
	/** The game's pay callback, which adds to results. */
	public final IPayResultCallback collect = (code, sign, msg, extra) -> results.add(new Object[] {code, sign, msg});
	/** The game's (CP's) private key, whose public half the gateway knows. */
	public final String cpPrivateKey;

	public ScreenSession() throws Exception {
		gateway = FenteNixGateway.start(0);
		System.setProperty(HttpConnection.GATEWAY_PROPERTY, gateway.baseUrl());
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair cp = gen.generateKeyPair();
		cpPrivateKey = Base64.getEncoder().encodeToString(cp.getPrivate().getEncoded());
		gateway.addApp(APP_ID, Base64.getEncoder().encodeToString(cp.getPublic().getEncoded()), "示例游戏");
		SamsungAccountApp.reset();
		host = new Host();
		host.install(SamsungAccountApp.PACKAGE, SamsungAccountApp.VERSION_CODE);
		game = host.start(Activity.class);
		FenteNix.init(game, FenteNix.PORTRAIT, APP_ID, "cid-1", "secret-1");
	}

	public void close() {
		gateway.stop();
		System.clearProperty(HttpConnection.GATEWAY_PROPERTY);
		PayTask.setResultStatus("6001");
		PayActivity.setPayResult("cancel");
	}

	/** The game pays for 金币 at that price; returns the screen the SDK opens for it. */
	public <T extends Activity> T pay(double price, Class<T> screen) throws Exception {
		startPay(price);
		return open(screen);
	}

	/** The game starts paying for 金币 at that price. */
	public void startPay(double price) throws Exception {
		Thread.sleep(600); // the SDK's repeat-click guard is 500 ms
		Cashier.destroy();
		FenteNix.startPay(game, transdata(price), collect);
		SDKMain.isClick = true;
	}

	/** The game's signed order for 金币 at that price, as it hands it to startPay. */
	public String transdata(double price) {
		FenteNixOrderUtils order = new FenteNixOrderUtils();
		order.setAppid(APP_ID);
		order.setWaresid(1);
		order.setCporderid("cp-" + System.nanoTime());
		order.setAppuserid("player-1");
		order.setWaresname("金币");
		order.setPrice((float) price);
		return order.getTransdata(cpPrivateKey);
	}

	/** Waits for the SDK to open that screen and returns it. */
	public <T extends Activity> T open(Class<T> screen) {
		boolean opened = run(() -> host.find(screen) != null && !host.find(screen).isFinishing());
		assertTrue(screen.getSimpleName() + " opens; started " + host.started + ", gateway " + gateway.paths()
				+ ", results " + results.size(), opened);
		return host.find(screen);
	}

	/** Runs the app (replies, started screens, the query's 5 s retries) until done. */
	public boolean run(BooleanSupplier done) {
		for (int i = 0; i < 40; i++) {
			if (host.runUntil(done, 300)) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		return false;
	}

	/** Pays the newest order at the gateway (the test's own call) and waits for the result. */
	public void payNewestOrder() {
		assertTrue(run(() -> !gateway.orderIds().isEmpty()));
		List<String> ids = gateway.orderIds();
		gateway.markPaid(ids.get(ids.size() - 1));
	}

	public View view(Activity a, String id) {
		return a.findViewById(ResourceHelper.getId(a, id));
	}

	public String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** Presses a button of the newest dialog and returns the dialog's message. */
	public String press(String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		String msg = ((TextView) d.findViewById(ResourceHelper.getId(game, "tv_message"))).getText().toString();
		d.findViewById(ResourceHelper.getId(game, button)).performClick();
		return msg;
	}

	public void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/** Sets the pay password through its screen, as PayBaseActivity.setPassword starts it. */
	public void setPayPassword(PayBaseActivity hub, String pwd) {
		hub.setPassword();
		AccountModifyPasswordActivity set = open(AccountModifyPasswordActivity.class);
		type(set, "passwordEditText", pwd);
		assertEquals("请再次输入新支付密码", text(set, "tv_tip"));
		type(set, "passwordEditText", pwd);
		assertTrue(run(() -> set.isFinishing()));
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
	}

	/** The first list view under that view. */
	public static ListView list(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = list(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public String userId() {
		return gateway.userIds().get(0);
	}
}
