/*
 * Drives the SDK through its public entry points under Robolectric, with b.e aimed at a fresh
 * AnalyticsCollector in each test. Each test sets a report mode, starts a session, calls the API
 * under test, then pauses so an upload thread posts the queued records. The helpers wait for those
 * threads and parse every received body into one flat record list, tagging each record with its
 * batch's accountId and gameServer. The filters pick events by id, or records by kind and action,
 * and string joins chosen fields with spaces for one-line assertions. Several tests exit and
 * re-init during an upload to check that records survive and are not sent twice.
 */
package com.dataeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dataeye.c.b;
import com.dataeye.c.n;
import com.dataeye.plugin.DCCardsGame;
import com.dataeye.plugin.DCLevels;
import com.example.stubs.AnalyticsCollector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The jobs of DataEye through its public entries, against the stand-in collector. */
@RunWith(RobolectricTestRunner.class)
public class DataEyeTest {

    /**
     * Replaced in setUp and again inside the session test; tearDown stops whichever one is
     * current.
     */
    private AnalyticsCollector collector;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * How many upload bodies have been seen so far; received(++posts) waits for exactly one more
     * body without a pause.
     */
    private int posts;
    /**
     * The body most recently parsed by received; tests read batch header fields such as appId,
     * reportMode and accountId from it.
     */
    private JSONObject last;

    @Before
    public void setUp() throws Exception {
        collector = new AnalyticsCollector();
        // Assigned before any initConfig, so the SDK's requests in this test reach this collector,
        // including the config that setConfig serves.
        b.e = collector.url();
    }

    @After
    public void tearDown() {
        // Ends the session the test opened; the next test goes through initConfig and onResume
        // again in start.
        DCAgent.onKillProcessOrExit();
        collector.stop();
    }

    private void start(int mode) {
        // The mode is set before initConfig; an out-of-range value such as 7 is still reported as
        // mode 1, as initAndSettings checks.
        DCAgent.setReportMode(mode);
        DCAgent.initConfig(ctx, "app1", "ch1");
        DCAgent.onResume(ctx);
    }

    /** Pauses (which uploads) and returns every record the collector has received. */
    private List<JSONObject> upload() throws Exception {
        // onPause starts the upload thread, which has to finish before the collector is read.
        DCAgent.onPause(ctx);
        joinUploads();
        // await with 0 gives the bodies received so far; that size becomes posts, and received
        // re-reads all of them, so records accumulate over every upload since the collector
        // started.
        return received(posts = collector.await("/upload", 0).size());
    }

    private List<JSONObject> received(int count) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        List<String> bodies = collector.await("/upload", count);
        // Fails the test unless the collector got exactly the expected number of bodies.
        assertEquals(count, bodies.size());
        for (String body : bodies) {
            last = new JSONObject(body);
            JSONArray list = last.getJSONArray("records");
            for (int i = 0; i < list.length(); i++) {
                // batch is the body header's accountId and gameServer joined by a space, e.g. "p1
                // s1"; a missing key shows as "null".
                records.add(list.getJSONObject(i)
                        .put("batch", string(last, "accountId", "gameServer")));
            }
        }
        return records;
    }

    /** The events with this id, in order. */
    private static List<JSONObject> events(List<JSONObject> records, String id) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records) {
            // Only records of kind "event" are compared by id; getString throws if such a record
            // lacks "id".
            if ("event".equals(r.getString("kind")) && id.equals(r.getString("id"))) {
                found.add(r);
            }
        }
        return found;
    }

    /** The params of the i-th event with this id. */
    private static JSONObject params(List<JSONObject> records, String id, int i) throws Exception {
        // Index i counts only events with this id, so params(records, "_DESelf_Coin_Num", 1) is
        // the second coin-total event.
        return events(records, id).get(i).getJSONObject("params");
    }

    private static List<JSONObject> kind(List<JSONObject> records, String kind, String action)
            throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records) {
            // A record matches when its action is missing or equal to the argument; with "" this
            // selects pay and api records, which the tests query without an action.
            if (kind.equals(r.getString("kind")) && action.equals(r.optString("action", action))) {
                found.add(r);
            }
        }
        return found;
    }

    /** Waits for the upload threads that onPause starts. */
    private static void joinUploads() throws InterruptedException {
        // Threads are matched by the name the upload thread gives itself; a thread started after
        // this snapshot is not waited for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("DataEye-upload".equals(t.getName())) {
                t.join();
            }
        }
    }

    private static void fetchConfig() {
        DCConfigParams.update();
        // Runs the work that update posted on that looper, so the new config and its listener
        // calls are done when this returns.
        shadowOf(n.b().getLooper()).idle();
    }

    @Test
    public void initAndSettings() throws Exception {
        // onResume before any initConfig must leave b.b false.
        DCAgent.onResume(ctx);
        assertFalse(b.b);
        // Level, coin total and version are all set before the session starts.
        DCAccount.setLevel(3);
        DCCoin.setCoinNum(10, "gold");
        DCAgent.setVersion("2.0");
        // An empty version leaves "2.0" in place.
        DCAgent.setVersion("");
        // Mode 7 shows up as reportMode 1 in the batch header.
        start(7);
        List<JSONObject> records = upload();
        assertEquals("app1 ch1 2.0 1", last.getString("appId") + " " + last.getString("channel")
                + " " + last.getString("version") + " " + last.getInt("reportMode"));
        // The level set before init yields no account snapshot, yet the coin total set then is
        // still sent.
        assertEquals(0, kind(records, "account", "snapshot").size());
        assertEquals("10", params(records, "_DESelf_Coin_Num", 0).getString("total"));
    }

    @Test
    public void sessionsSendEachRecordOnceAcrossExits() throws Exception {
        // Session one: the collector stops before the pause, so that upload fails and its records
        // must be kept.
        start(2);
        DCAccount.login("p1");
        collector.stop();
        DCAgent.onPause(ctx);
        joinUploads();
        DCAgent.onKillProcessOrExit();
        assertFalse(b.b);
        // A new collector on a new url; records from the failed upload have to reach this one.
        collector = new AnalyticsCollector();
        b.e = collector.url();
        start(2);
        // Session two: a 500 ms delay keeps its upload in flight while exit runs.
        collector.setDelay(500);
        DCAgent.onPause(ctx);
        collector.await("/upload", 1);
        DCAgent.onKillProcessOrExit();
        joinUploads();
        // Session three uploads the rest; three starts and pauses but two exits (this session is
        // still open) show each record arrived once, and p1's close from session one was kept.
        start(2);
        List<JSONObject> records = upload();
        assertEquals(3, kind(records, "visit", "start").size());
        assertEquals(3, kind(records, "visit", "pause").size());
        assertEquals(2, kind(records, "visit", "exit").size());
        assertEquals("p1", kind(records, "account", "close").get(0).getString("accountId"));
    }

    @Test
    public void initDuringUploadSendsEachRecordOnce() throws Exception {
        start(1);
        // The next initConfig runs while this upload is still held by the collector's delay.
        collector.setDelay(500);
        DCAgent.onPause(ctx);
        collector.await("/upload", 1);
        DCAgent.onKillProcessOrExit();
        start(1);
        joinUploads();
        List<JSONObject> records = upload();
        // Two starts and two pauses: the records of the in-flight upload are not resent by the new
        // session.
        assertEquals(2, kind(records, "visit", "start").size());
        assertEquals(2, kind(records, "visit", "pause").size());
    }

    @Test
    public void exitAfterInitDuringUploadKeepsRecords() throws Exception {
        start(1);
        collector.setDelay(500);
        DCAgent.onPause(ctx);
        collector.await("/upload", 1);
        DCAgent.onKillProcessOrExit();
        start(1);
        // Logged in the session that begins during the delayed upload and is exited before that
        // upload ends.
        DCEvent.onEvent("open", "shop");
        DCAgent.onKillProcessOrExit();
        joinUploads();
        start(1);
        List<JSONObject> records = upload();
        // The event still arrives exactly once, after a third session.
        assertEquals(1, events(records, "open").size());
        assertEquals(3, kind(records, "visit", "start").size());
    }

    @Test
    public void accountsInBothModes() throws Exception {
        start(1);
        // Mode 1 ignores login, so the batch keeps the default account id.
        DCAccount.login("ignored");
        upload();
        assertEquals("_DESelf_DEFAULT_ACCOUNTID", last.getString("accountId"));
        // Switching to mode 2 at run time enables accounts; the empty login that follows opens
        // none, since only p1 and p2 are closed later.
        DCAgent.setReportMode(2);
        DCAccount.login("");
        DCAccount.login("p1", "s1");
        // This pay record is batched with p1 and server s1, although the server changes to s2
        // afterwards.
        DCVirtualCurrency.paymentSuccess("ord-2002", 12.5, "CNY", "alipay");
        DCAccount.setAccountType(2);
        DCAccount.setGender(1);
        DCAccount.setAge(30);
        // Of the two tags only "vip" remains after unTag.
        DCAccount.tag("vip");
        DCAccount.tag("new");
        DCAccount.unTag("new");
        DCAccount.setGameServer("s2");
        // Logging in p2 closes p1 with the profile set above, including server s2.
        DCAccount.login("p2");
        assertEquals("p1 s1", kind(upload(), "pay", "").get(0).getString("batch"));
        assertEquals("p2", last.getString("accountId"));
        // Logout closes p2, and the header falls back to the default id.
        DCAccount.logout();
        List<JSONObject> closed = kind(upload(), "account", "close");
        // Both closes appear because records accumulate across uploads.
        assertEquals(2, closed.size());
        JSONObject p1 = closed.get(0);
        assertEquals("p1 s2 2 1 30 [\"vip\"]", p1.getString("accountId") + " "
                + p1.getString("gameServer") + " " + p1.getInt("type") + " " + p1.getInt("gender")
                + " " + p1.getInt("age") + " " + p1.getJSONArray("tags"));
        assertEquals("p2", closed.get(1).getString("accountId"));
        assertEquals("_DESelf_DEFAULT_ACCOUNTID", last.getString("accountId"));
    }

    @Test
    public void levelTiming() throws Exception {
        start(1);
        // Level 1 is set, a second passes, and the session exits before level 2 is set in the next
        // session.
        DCAccount.setLevel(1);
        Thread.sleep(1000);
        DCAgent.onKillProcessOrExit();
        start(1);
        DCAccount.setLevel(2);
        List<JSONObject> records = upload();
        // Only one level event is expected across both sessions; its endLevel and spendTimeInLevel
        // both read 2, and the last snapshot holds level 2.
        assertEquals(1, events(records, "_DESelf_Level").size());
        JSONObject end = params(records, "_DESelf_Level", 0);
        assertEquals("2 2", end.getString("endLevel") + " " + end.getString("spendTimeInLevel"));
        List<JSONObject> snapshots = kind(records, "account", "snapshot");
        assertEquals(2, snapshots.get(snapshots.size() - 1).getInt("level"));
    }

    @Test
    public void customEvents() throws Exception {
        start(1);
        // The value is sent under a param named after the event id: open becomes "shop".
        DCEvent.onEvent("open", "shop");
        DCEvent.onEventCount("kill", 3);
        DCEvent.onEventDuration("load", 1500);
        // An empty id is dropped.
        DCEvent.onEvent("");
        Map<String, String> kv = new HashMap<>();
        kv.put("k", "v");
        DCEvent.onEventBegin("boss", kv, "3");
        // Ending with the other label "4" leaves the begin open; only the end with "3" emits the
        // single boss event, which carries the begin's map.
        DCEvent.onEventEnd("boss", "4");
        DCEvent.onEventEnd("boss", "3");
        List<JSONObject> records = upload();
        assertEquals("shop", params(records, "open", 0).getString("open"));
        assertEquals("3", params(records, "kill", 0).getString("_DESelf_Count"));
        assertEquals(1500, events(records, "load").get(0).getLong("duration"));
        assertEquals(0, events(records, "").size());
        assertEquals(1, events(records, "boss").size());
        assertEquals("v", params(records, "boss", 0).getString("k"));
    }

    @Test
    public void beforeLoginEvents() throws Exception {
        start(1);
        // Ignored in mode 1.
        DCEvent.onEventBeforeLogin("ignored", null, 1);
        DCAgent.setReportMode(2);
        // In mode 2 this event is posted without a pause, so received waits for one more body.
        DCEvent.onEventBeforeLogin("loading", new HashMap(), 2000);
        List<JSONObject> records = received(++posts);
        assertEquals("loading", params(records, "_DESelf_BeforeLogin_Event", 0)
                .getString("_DESelf_BeforeLogin_Event"));
        assertEquals(2000, events(records, "_DESelf_BeforeLogin_Event").get(0).getLong("duration"));
        DCAccount.login("p1");
        // After login this adds nothing: the count stays 1.
        DCEvent.onEventBeforeLogin("late", null, 1);
        assertEquals(1, events(upload(), "_DESelf_BeforeLogin_Event").size());
    }

    @Test
    public void coins() throws Exception {
        start(1);
        DCCoin.gain("quest", "gold", 50, 150);
        // A null coin type leaves coinType out of the params.
        DCCoin.lost("shop", null, 20, 130);
        List<JSONObject> records = upload();
        JSONObject gain = params(records, "_DESelf_Coin_Gain", 0);
        assertEquals("quest 50 gold", gain.getString("id") + " " + gain.getString("num") + " "
                + gain.getString("coinType"));
        assertFalse(params(records, "_DESelf_Coin_Lost", 0).has("coinType"));
        // Each gain or lost also emits a coin-total event; the second holds the lost call's total
        // 130.
        assertEquals("130", params(records, "_DESelf_Coin_Num", 1).getString("total"));
    }

    @Test
    public void items() throws Exception {
        start(1);
        DCItem.buy("sword", "weapon", 1, 100, "gold", "shop");
        // Empty and null strings are sent as "-".
        DCItem.get("", null, 2, null);
        DCItem.consume("potion", "drug", 1, "battle");
        List<JSONObject> records = upload();
        assertEquals("sword weapon 1 100 gold shop", string(params(records, "_DESelf_ItemBuy", 0),
                "itemId", "itemType", "itemCnt", "virtualCurrency", "currencyType", "consumePoint"));
        assertEquals("- - 2 -", string(params(records, "_DESelf_ItemGet", 0), "itemId",
                "itemType", "itemCnt", "reason"));
        assertEquals("potion battle", string(params(records, "_DESelf_ItemUse", 0), "itemId",
                "reason"));
    }

    @Test
    public void tasks() throws Exception {
        start(1);
        // Task events carry the level 4 set here.
        DCAccount.setLevel(4);
        DCTask.begin("t1", DCTaskType.DC_MainLine);
        DCTask.begin("t2", 3);
        DCTask.complete("t1");
        // TaskEnd result is 1 for complete and 0 for fail, and a fail also carries its reason.
        DCTask.fail("t2", "died");
        List<JSONObject> records = upload();
        assertEquals("t2 3 4", string(params(records, "_DESelf_TaskBegin", 1), "taskId",
                "taskType", "level"));
        assertEquals("t1 1 4", string(params(records, "_DESelf_TaskEnd", 0), "taskId",
                "result", "level"));
        assertEquals("t2 0 died", string(params(records, "_DESelf_TaskEnd", 1), "taskId",
                "result", "reason"));
    }

    @Test
    public void payments() throws Exception {
        start(1);
        // The charge starts before an exit and is completed by id in the next session; the unknown
        // id completes nothing.
        DCVirtualCurrency.onCharge("o1", 6, "CNY", "alipay");
        DCVirtualCurrency.onChargeSuccess("unknown");
        DCAgent.onKillProcessOrExit();
        start(1);
        DCVirtualCurrency.onChargeSuccess("o1");
        DCVirtualCurrency.paymentSuccess("o2", 3, "CNY", "wechat");
        // A zero-amount charge adds no pay record, so two pay records remain.
        DCVirtualCurrency.onChargeOnlySuccess(0, "CNY", "card");
        List<JSONObject> records = upload();
        assertEquals("6.0 CNY alipay", string(params(records, "_DESelf_PayStart", 0),
                "currencyAmount", "currencyType", "paymentType"));
        assertEquals(1, events(records, "_DESelf_PayDone").size());
        List<JSONObject> pays = kind(records, "pay", "");
        assertEquals(2, pays.size());
        // Only the first pay record has firstPay true; its amount reads "6" here but "6.0" in the
        // PayStart params.
        assertEquals("o1 6 alipay true", string(pays.get(0), "id", "currencyAmount",
                "paymentType", "firstPay"));
        assertEquals("o2 3 wechat false", string(pays.get(1), "id", "currencyAmount",
                "paymentType", "firstPay"));
    }

    @Test
    public void errorReportsAndTheirSwitch() throws Exception {
        start(1);
        DCAgent.reportError("crash", "at line 3");
        DCAgent.reportError("npe", new NullPointerException("boom"));
        // Turning this key on through the online config stops later reports, so "hidden" is never
        // sent.
        collector.setConfig("DESelf_Key_ForBidReportError", "on");
        fetchConfig();
        DCAgent.reportError("hidden", "x");
        List<JSONObject> records = upload();
        assertEquals(2, events(records, "_DESelf_UserDefined_ErrorReport_2").size());
        assertEquals("crash at line 3", string(params(records,
                "_DESelf_UserDefined_ErrorReport_2", 0), "title", "content"));
        // The Throwable's text, with its class and message, becomes the content.
        assertTrue(params(records, "_DESelf_UserDefined_ErrorReport_2", 1).getString("content")
                .contains("NullPointerException: boom"));
    }

    @Test
    public void onlineConfigWithEtag() throws Exception {
        start(1);
        // told[0] counts calls to the public listener, told[1] calls to the SDK's own.
        int[] told = new int[2];
        DCConfigParams.setConfigParamsUpdateListener(() -> told[0]++);
        DCConfigParams.setDCUpdateListener(() -> told[1]++);
        collector.setConfig("hp", "100");
        collector.setConfig("pvp", "Yes");
        fetchConfig();
        assertEquals(100, DCConfigParams.getParameterInt("hp", 0));
        assertTrue(DCConfigParams.getParameterBoolean("pvp", false));
        // A second fetch of unchanged config notifies neither listener.
        fetchConfig();
        assertEquals("1 1", told[0] + " " + told[1]);
        collector.setConfig("hp", "120");
        // Changed config notifies both again and replaces the stored value.
        fetchConfig();
        assertEquals("2 2 120", told[0] + " " + told[1] + " "
                + DCConfigParams.getParameterString("hp", ""));
        // Cleared so these lambdas are not called during later tests.
        DCConfigParams.setConfigParamsUpdateListener(null);
        DCConfigParams.setDCUpdateListener(null);
    }

    @Test
    public void cardGameAndLevelsPlugins() throws Exception {
        start(1);
        DCAccount.setLevel(2);
        // A result of -30 is sent as result 0; the tax 5 becomes a second CG_Lost with id
        // "p1_tax", and the play also emits two coin-lost events.
        DCCardsGame.play("r1", "p1", "chip", -30, 5, 70);
        DCLevels.begin(1, "L1");
        DCLevels.complete("L1");
        DCLevels.begin(2, "L2");
        // A null fail point is sent as "-", and both level end events carry the account level 2.
        DCLevels.fail("L2", null);
        List<JSONObject> records = upload();
        assertEquals("r1 p1 0", string(params(records, "_DESelf_CG_PlayCards", 0), "roomId",
                "id", "result"));
        assertEquals("p1_tax 5", string(params(records, "_DESelf_CG_Lost", 1), "id", "num"));
        assertEquals(2, events(records, "_DESelf_Coin_Lost").size());
        assertEquals(2, events(records, "_DESelf_LevelsBegin").size());
        assertEquals("L1 1 2", string(params(records, "_DESelf_LevelsEnd", 0), "levelId",
                "result", "level"));
        assertEquals("L2 0 -", string(params(records, "_DESelf_LevelsEnd", 1), "levelId",
                "result", "failPoint"));
    }

    @Test
    public void apiUsageCounts() throws Exception {
        start(1);
        DCItem.buy("a", "b", 1, 1, "c", "d");
        DCItem.buy("a", "b", 1, 1, "c", "d");
        DCCardsGame.play("r", "p", "c", 1, 0, 1);
        Map<String, Integer> counts = new HashMap<>();
        // Each api record holds a call count per entry point, e.g. DCItem_buy called twice counts
        // 2; the initConfig in start is counted too.
        for (JSONObject api : kind(upload(), "api", "")) {
            counts.put(api.getString("name"), api.getInt("count"));
        }
        assertEquals(2, (int) counts.get("DCItem_buy"));
        assertEquals(1, (int) counts.get("DCCardsGame_play"));
        assertTrue(counts.containsKey("DCAgent_initConfig"));
    }

    private static String string(JSONObject o, String... keys) {
        // Joins the values of keys with single spaces; a missing key appends "null", e.g. "p2
        // null".
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : " ").append(o.opt(key));
        }
        return sb.toString();
    }
}
