package com.example.game;

import android.app.Activity;

import com.example.stubs.AnalyticsCollector;
import com.example.stubs.FenteNixGateway;
import com.fentenix.interfaces.callback.ILoginResultCallback;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.FenteNixOrderUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

/**
 * The game's use of FenteNix: init, login (verified with the platform key), then a purchase
 * (its signed result verified the same way). The FenteNix gateway and the analytics collector
 * are the stand-ins from stubs/, started here on this machine; the Samsung Account app is the
 * stand-in the host routes to. Orders stay unpaid at the stand-in gateway, so the purchase
 * waits in the cashier for the player.
 */
public class FenteNixDemo {

    static final String APP_ID = "3001";
    static final String CLIENT_ID = "demo-client";
    static final String CLIENT_SECRET = "demo-secret";

    private static FenteNixGateway gateway;
    private static boolean finished;

    /** True once the purchase has a result or has reached the cashier. */
    public static boolean finished() {
        return finished || (gateway != null && gateway.paths().contains("/c/v3/beg"));
    }

    static void run(final Activity activity) {
        final String cpPrivateKey;
        try {
            gateway = FenteNixGateway.start(0);
            System.setProperty("fentenix.gateway", gateway.baseUrl());
            System.setProperty("fentenix.collector", new AnalyticsCollector().url());
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            KeyPair cp = gen.generateKeyPair();
            cpPrivateKey = Base64.getEncoder().encodeToString(cp.getPrivate().getEncoded());
            gateway.addApp(APP_ID, Base64.getEncoder().encodeToString(cp.getPublic().getEncoded()), "Demo Game");
        } catch (Exception e) {
            GameActivity.print("FenteNix stand-ins not started: " + e);
            return;
        }
        FenteNix.init(activity, FenteNix.PORTRAIT, APP_ID, CLIENT_ID, CLIENT_SECRET);
        GameActivity.print("FenteNix init done, acid: " + FenteNix.getAcid());
        FenteNix.startLogin(activity, FenteNixOrderUtils.getLoginParams(APP_ID, cpPrivateKey),
                new ILoginResultCallback() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        GameActivity.print("FenteNix login: " + result.keySet());
                        Map<String, String> checked = FenteNixOrderUtils.checkLoginResult(result,
                                FenteNixGateway.PLATFORM_PUBLIC_KEY);
                        GameActivity.print("FenteNix login verified: " + checked);
                        pay(activity, cpPrivateKey);
                    }

                    @Override
                    public void onFaild(String code, String msg) {
                        GameActivity.print("FenteNix login failed: " + code + " " + msg);
                        finished = true;
                    }

                    @Override
                    public void onCanceled() {
                        GameActivity.print("FenteNix login canceled");
                        finished = true;
                    }
                });
    }

    static void pay(Activity activity, String cpPrivateKey) {
        FenteNixOrderUtils order = new FenteNixOrderUtils();
        order.setAppid(APP_ID);
        order.setWaresid(1);
        order.setCporderid("demo-" + System.currentTimeMillis());
        order.setAppuserid("player-1");
        order.setWaresname("100 gold");
        order.setPrice(6.0f);
        FenteNix.startPay(activity, order.getTransdata(cpPrivateKey), new IPayResultCallback() {
            @Override
            public void onPayResult(int code, String signValue, String msg, Map<String, String> extra) {
                GameActivity.print("FenteNix pay result: " + code + " " + msg + " " + extra);
                if (code == FenteNix.PAY_SUCCESS) {
                    GameActivity.print("FenteNix pay verified: "
                            + FenteNixOrderUtils.checkPayResult(signValue, FenteNixGateway.PLATFORM_PUBLIC_KEY));
                }
                finished = true;
            }
        });
        GameActivity.print("FenteNix pay started");
    }
}
