package com.garrovio.freesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.stubs.FreeSdkServer;
import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's side for the freesdk tests: the stand-in server, a host activity that has called
 * setUrl and init, and what the game's callbacks received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreeSdkTestBase {
    protected FreeSdkServer server;
    protected Activity game;
    /** "code:msg" of every FreeCallback result after init. */
    protected final List<String> results = new ArrayList<String>();
    /** "success:account" of every register callback. */
    protected final List<String> registered = new ArrayList<String>();

    @Before
    public void initSdk() throws Exception {
        server = new FreeSdkServer().start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FreePlatform.getInstance().setUrl(server.getUrl());
        FreePlatform.getInstance().setRegisterCallback((ok, account) -> registered.add(ok + ":" + account));
        FreePlatform.getInstance().init(game, (code, msg) -> results.add(code + ":" + msg));
        waitFor(() -> !results.isEmpty());
        assertEquals("1:初始化成功", results.remove(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A code that is not the one the server sent to the phone. */
    protected String wrongSmsCode(String phone) {
        return "000000".equals(server.smsCode(phone)) ? "111111" : "000000";
    }

    protected void waitForResult(String result) {
        waitFor(() -> results.contains(result));
    }

    /** The next activity the SDK started, which must be of this class, created and resumed. */
    protected <T extends Activity> T open(Class<T> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity intent the SDK started (runtime permission requests are skipped). */
    protected Intent nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return app.getNextStartedActivity();
    }

    /** The login screen as FreePlatform.login opens it, with the agreement ticked. */
    protected YLLoginActivity loginScreen() {
        FreePlatform.getInstance().login(game);
        YLLoginActivity login = open(YLLoginActivity.class);
        agree(login);
        return login;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(YLCPResourceUtil.getId(activity, id));
    }

    protected void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected void click(Activity activity, String id) {
        view(activity, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void agree(Activity activity) {
        ((CheckBox) view(activity, "checkAgreements")).setChecked(true);
    }

    protected String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
