/*
 * Tests the saved login lists of YLUserLocalData in Robolectric's application context. Saving an
 * account again moves it to the front with its newest password and drops its older entry. The list
 * therefore runs from the latest login to the earliest, with one entry per account. The third test
 * checks that hyphens in accounts and passwords survive the round trip.
 */
package com.garrovio.freesdk.bean;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * The Robolectric runner supplies the application context through which the lists are stored and
 * read.
 */
@RunWith(RobolectricTestRunner.class)
public class YLUserLocalDataTest {

    /**
     * Three saves of two phones give two entries, with the most recently saved phone first.
     */
    @Test
    public void phoneListShowsTheLastLoginFirstAndKeepsOneEntryPerPhone() {
        Context context = RuntimeEnvironment.getApplication();
        YLUserLocalData.setPhoneList(context, "13800000001", "t1");
        YLUserLocalData.setPhoneList(context, "13800000002", "t2");
        // Saving an existing phone replaces its password and moves it to the front instead of
        // adding an entry.
        YLUserLocalData.setPhoneList(context, "13800000001", "t3");
        List<HashMap<String, Object>> list = YLUserLocalData.getPhoneList(context);
        assertEquals(2, list.size());
        assertEquals("13800000001", list.get(0).get("account"));
        assertEquals("t3", list.get(0).get("password"));
        assertEquals("13800000002", list.get(1).get("account"));
    }

    /**
     * After saving 1, 2, 3 and then 1 again, the order is 1, 3, 2: the others keep their
     * newest-first order.
     */
    @Test
    public void anOlderPhoneLoggingInAgainKeepsTheOthersInLoginOrder() {
        Context context = RuntimeEnvironment.getApplication();
        YLUserLocalData.setPhoneList(context, "13800000001", "t1");
        YLUserLocalData.setPhoneList(context, "13800000002", "t2");
        YLUserLocalData.setPhoneList(context, "13800000003", "t3");
        // The older phone 1 comes back with a new password, t4.
        YLUserLocalData.setPhoneList(context, "13800000001", "t4");
        List<HashMap<String, Object>> list = YLUserLocalData.getPhoneList(context);
        assertEquals(3, list.size());
        assertEquals("13800000001", list.get(0).get("account"));
        assertEquals("13800000003", list.get(1).get("account"));
        assertEquals("t3", list.get(1).get("password"));
        assertEquals("13800000002", list.get(2).get("account"));
    }

    /**
     * Values containing hyphens come back whole, and saving player-1 again replaces pass-word with
     * new-pass.
     */
    @Test
    public void anAccountAndPasswordWithHyphensComeBackWhole() {
        Context context = RuntimeEnvironment.getApplication();
        YLUserLocalData.setUserList(context, "player-1", "pass-word");
        YLUserLocalData.setUserList(context, "player2", "secret");
        YLUserLocalData.setUserList(context, "player-1", "new-pass");
        List<HashMap<String, Object>> list = YLUserLocalData.getUserList(context);
        assertEquals(2, list.size());
        assertEquals("player-1", list.get(0).get("account"));
        assertEquals("new-pass", list.get(0).get("password"));
        // player2 keeps its own password in second place.
        assertEquals("secret", list.get(1).get("password"));
    }
}
