/*
 * Tests the float window that FreePlatform starts through YLFloatService. It covers dragging and
 * saving the window's position, fading to half alpha when idle, the expanding menu of server info,
 * upgrade and logout, following the game's lifecycle, and starting from auth. floatWindow finds
 * the window among the WindowManager's views by its iv_icon. endFloat hides the float after each
 * test so no window or service carries into the next.
 */
package com.garrovio.freesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.game.Host;
import com.garrovio.freesdk.FreeSdkTestBase;
import com.garrovio.freesdk.activity.YLServerActivity;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

public class YLFloatServiceTest extends FreeSdkTestBase {
    private final Host host = new Host();

    @After
    public void endFloat() {
        FreePlatform.getInstance().gameHideFloat();
        host.settle();
    }

    /** The float window, or null when none is shown. */
    private View floatWindow() {
        // The float is searched for among the views added to the WindowManager, not in any
        // activity's layout.
        WindowManager wm = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view(window, "iv_icon") != null) {
                return window;
            }
        }
        return null;
    }

    private void touch(View view, float y1, float y2) {
        // All three events share one timestamp. A move from y1 to a different y2 is a drag, and
        // the tests pass equal values to make a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y2, 0));
        host.settle();
    }

    @Test
    public void theFloatDragsHalfHidesWhenIdleExpandsToServerAndLogout() {
        YLUser.getInstance().setPhone("0");
        FreePlatform.getInstance().startFloat();
        host.settle();
        assertNotNull(host.service(YLFloatService.class));
        View floatView = floatWindow();
        View icon = view(floatView, "iv_icon");

        // Dragging from 100 to 400 stores float_y as the 300 px moved minus the status bar height.
        // The window's LayoutParams.y is that value cut to an int.
        touch(icon, 100, 400);
        float savedY = game.getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE).getFloat("float_y", -1);
        assertEquals(300 - YLDensityUtil.getStatusbarHeight(game), savedY, 0.01);
        assertEquals((int) savedY, ((WindowManager.LayoutParams) floatView.getLayoutParams()).y);
        // After three idle seconds the icon fades to alpha 0.5.
        host.advance(Duration.ofSeconds(3));
        assertEquals(0.5f, icon.getAlpha(), 0.01);

        // A tap restores alpha 1 and spreads the menu: iv_logout, iv_upgrade and iv_server move
        // right by 70, 140 and 210 dp converted to px.
        touch(icon, 400, 400);
        assertEquals(1f, icon.getAlpha(), 0.01);
        assertEquals(YLDensityUtil.dip2px(game, 70), view(floatView, "iv_logout").getTranslationX(), 0.01);
        assertEquals(YLDensityUtil.dip2px(game, 140), view(floatView, "iv_upgrade").getTranslationX(), 0.01);
        assertEquals(YLDensityUtil.dip2px(game, 210), view(floatView, "iv_server").getTranslationX(), 0.01);
        assertEquals(View.VISIBLE, view(floatView, "iv_server").getVisibility());

        // iv_server opens YLServerActivity, and its bt_ok closes it with nothing left on top.
        // Another tap expands the menu again before iv_logout reports "9:" and then "7:退出成功",
        // stops the service and removes the window.
        view(floatView, "iv_server").performClick();
        Activity serverInfo = host.settle();
        assertTrue(serverInfo instanceof YLServerActivity);
        view(serverInfo.getWindow().getDecorView(), "bt_ok").performClick();
        assertNull(host.settle());
        touch(icon, 400, 400);
        view(floatView, "iv_logout").performClick();
        host.settle();
        assertEquals(Arrays.asList("9:", "7:退出成功"), results);
        assertNull(host.service(YLFloatService.class));
        assertNull(floatWindow());
    }

    @Test
    public void aCollapsedMenuLeavesNoTappableLogoutForAnAccountWithAPhone() {
        // With a full phone number, the first tap makes iv_logout clickable. The second tap
        // collapses the menu and leaves iv_logout at alpha 0 and not clickable.
        YLUser.getInstance().setPhone("13800000000");
        FreePlatform.getInstance().startFloat();
        host.settle();
        View floatView = floatWindow();
        View icon = view(floatView, "iv_icon");

        touch(icon, 400, 400);
        assertTrue(view(floatView, "iv_logout").isClickable());
        touch(icon, 400, 400);
        assertEquals(0f, view(floatView, "iv_logout").getAlpha(), 0.01);
        assertFalse(view(floatView, "iv_logout").isClickable());
    }

    @Test
    public void upgradeWithoutAnAccountRecordSaysTheAccountIsInvalid() {
        // No account is stored in this test, so iv_upgrade only shows the toast "需要绑定的账号无效".
        FreePlatform.getInstance().startFloat();
        host.settle();
        view(floatWindow(), "iv_upgrade").performClick();
        host.settle();
        assertEquals("需要绑定的账号无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGamesLifecycleHidesTheFloatInTheBackgroundAndEndsItWithTheGame() {
        // onPause and onStop hide the float as GONE, and onStart and onResume show it again.
        // onDestory after pause and stop stops the service and removes the window.
        FreePlatform platform = FreePlatform.getInstance();
        platform.onCreate();
        platform.onStart();
        platform.startFloat();
        platform.onResume();
        host.settle();
        View floatView = floatWindow();
        assertEquals(View.VISIBLE, floatView.getVisibility());

        platform.onPause();
        platform.onStop();
        host.settle();
        assertEquals(View.GONE, floatView.getVisibility());
        platform.onStart();
        platform.onResume();
        host.settle();
        assertEquals(View.VISIBLE, floatView.getVisibility());

        platform.onPause();
        platform.onStop();
        platform.onDestory();
        host.settle();
        assertNull(host.service(YLFloatService.class));
        assertNull(floatWindow());
    }

    @Test
    public void authStartsTheFloatWhenTheAccountNeedsNoRealNameStep() throws Exception {
        // The anti_mystery request with a role name and card id goes straight to the server before
        // auth. With player02 stored as the account, auth then starts the float service and shows
        // the window.
        server.addAccount("player02", "secret02", "0");
        new URL(server.base() + "/api.php/anti_mystery?account=player02&rolename=%E5%BC%A0%E4%B8%89"
                + "&card_id=110101199001011234").openStream().close();
        YLSPUtil.putSPString(game, "account", "player02");
        FreePlatform.getInstance().auth();
        host.settle();
        assertNotNull(host.service(YLFloatService.class));
        assertEquals(View.VISIBLE, floatWindow().getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(View root, String id) {
        return (T) root.findViewById(YLCPResourceUtil.getId(root.getContext(), id));
    }
}
