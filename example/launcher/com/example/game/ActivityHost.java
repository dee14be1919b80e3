package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.example.stubs.SamsungAccountApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part under Robolectric: starts the activities that the running ones start
 * (intents for another app's package go to the stand-in registered for it), hands results
 * back to the activity that asked for them, and runs the main looper while background work
 * (network replies) comes in.
 */
public class ActivityHost {

    private final List<Activity> live = new ArrayList<Activity>();
    private final Map<Activity, Object[]> requesters = new HashMap<Activity, Object[]>();
    private final Map<String, Class<? extends Activity>> standIns = new HashMap<String, Class<? extends Activity>>();
    /** Every intent the host has started, in order. */
    public final List<Intent> started = new ArrayList<Intent>();

    public ActivityHost(Activity root) {
        live.add(root);
    }

    /** Installs the Samsung Account app stand-in (package and version) and routes its intents. */
    public ActivityHost withSamsungAccount() {
        PackageInfo info = new PackageInfo();
        info.packageName = SamsungAccountApp.PACKAGE;
        info.versionCode = SamsungAccountApp.VERSION_CODE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        standIns.put(SamsungAccountApp.PACKAGE, SamsungAccountApp.class);
        return this;
    }

    /** Runs until done says so or the time is up; true when done. */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            step();
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Starts what was started and delivers what finished, once. */
    @SuppressWarnings("unchecked")
    public void step() {
        ShadowActivity.IntentForResult next;
        if (live.isEmpty()) {
            return;
        }
        // Robolectric keeps one list of started intents; the newest running activity asked.
        while ((next = shadowOf(live.get(0)).getNextStartedActivityForResult()) != null) {
            Activity requester = live.get(0);
            for (Activity a : live) {
                if (!a.isFinishing()) {
                    requester = a;
                }
            }
            Intent intent = new Intent(next.intent);
            Class<? extends Activity> cls = standIns.get(intent.getPackage());
            try {
                if (intent.getComponent() != null) {
                    cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                }
            } catch (ClassNotFoundException e) {
                cls = null;
            }
            if (cls == null) {
                continue;
            }
            started.add(next.intent);
            Activity child = Robolectric.buildActivity(cls, intent).setup().get();
            live.add(child);
            if (next.requestCode >= 0) {
                requesters.put(child, new Object[] {requester, next.requestCode});
            }
        }
        for (Activity a : new ArrayList<Activity>(live)) {
            if (a.isFinishing()) {
                live.remove(a);
                Object[] req = requesters.remove(a);
                if (req != null) {
                    shadowOf((Activity) req[0]).callOnActivityResult((Integer) req[1],
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
            }
        }
    }

    /** The newest running activity of that class, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        for (int i = live.size() - 1; i >= 0; i--) {
            if (cls.isInstance(live.get(i))) {
                return cls.cast(live.get(i));
            }
        }
        return null;
    }
}
