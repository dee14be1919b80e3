/*
 * Checks the flash screen's timing with animation frames paused, so frames only run as the test
 * moves the main looper's clock. After 1.5 s nothing has started and the screen is still open.
 * After 2.5 s in total it has started an intent with action "douwan.MAIN", which the package
 * manager resolves to GameActivity, and it is finishing.
 */
package com.garrovio.freesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;

import com.example.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YLFlashScreenActivityTest {

    @Test
    public void afterTwoSecondsTheFlashScreenOpensTheGamesMainActivityAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true); // animation frames follow the clock
        ActivityController<YLFlashScreenActivity> flash =
                Robolectric.buildActivity(YLFlashScreenActivity.class).setup();

        // 1500 ms is 15 steps of 100 ms, still short of two seconds, so no activity may have
        // started yet.
        pass(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(flash.get().isFinishing());

        // Another 1000 ms brings the total to 2500 ms, past the two seconds.
        pass(1000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("douwan.MAIN", next.getAction());
        assertEquals(GameActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(flash.get().isFinishing());
    }

    /** Lets time pass in frames of 100 ms. */
    private static void pass(int ms) {
        // Integer division drops any remainder: pass(150) advances only one 100 ms step, and
        // pass(50) advances none.
        for (int i = 0; i < ms / 100; i++) {
            shadowMainLooper().idleFor(Duration.ofMillis(100));
        }
    }
}
