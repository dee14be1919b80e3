package com.example.game;

import android.app.Activity;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCCoin;
import com.dataeye.DCConfigParams;
import com.dataeye.DCEvent;
import com.dataeye.DCItem;
import com.dataeye.DCVirtualCurrency;
import com.example.stubs.AnalyticsCollector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The game's use of DataEye: init against the stand-in collector, a session with a login, a few
 * events and a payment, a config fetch; prints the config value and what the collector received.
 */
public class DataEyeDemo {

    static void run(Activity activity) {
        AnalyticsCollector collector = null;
        try {
            collector = new AnalyticsCollector();
            collector.setConfig("daily_bonus", "50");
            // the one setting: DataEye's collector base URL, here the stand-in on this machine
            com.dataeye.c.b.e = collector.url();

            DCAgent.setReportMode(2);
            DCAgent.setVersion("1.0");
            DCAgent.initConfig(activity, "example-game", "example-channel");
            DCAgent.onResume(activity);
            DCAccount.login("player1", "server1");
            DCAccount.setLevel(1);
            DCEvent.onEvent("open_shop", "weapons");
            DCCoin.gain("daily", "gold", 100, 100);
            DCItem.buy("sword", "weapon", 1, 80, "gold", "shop");
            DCVirtualCurrency.onCharge("order-1", 6, "CNY", "alipay");
            DCVirtualCurrency.onChargeSuccess("order-1");

            CountDownLatch updated = new CountDownLatch(1);
            DCConfigParams.setConfigParamsUpdateListener(updated::countDown);
            DCConfigParams.update();
            updated.await(10, TimeUnit.SECONDS);
            DCConfigParams.setConfigParamsUpdateListener(null);
            GameActivity.print("DataEye config daily_bonus = "
                    + DCConfigParams.getParameterString("daily_bonus", "(none)"));

            DCAgent.onPause(activity);
            for (String body : collector.await("/upload", 2)) {
                JSONObject batch = new JSONObject(body);
                JSONArray records = batch.getJSONArray("records");
                GameActivity.print("DataEye collector received " + records.length()
                        + " records for app " + batch.getString("appId") + ", account "
                        + batch.getString("accountId"));
                for (int i = 0; i < records.length(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    if (!"api".equals(r.getString("kind"))) {
                        GameActivity.print("DataEye record " + r);
                    }
                }
            }
            DCAgent.onKillProcessOrExit();
        } catch (Exception e) {
            GameActivity.print("DataEye demo failed: " + e);
        } finally {
            if (collector != null) {
                collector.stop();
            }
        }
    }
}
