/*
 * Stand-in for the KuaiShou Turbo attribution SDK (TurboAgent): an ad service, not rebuilt.
 * Keeps each call, in order, in {@link #calls}; at init it asks the config's OAID proxy for the OAID.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TurboAgent {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private TurboAgent() {
    }

    public static void init(TurboConfig config) {
        String oaid = config.oaidProxy == null ? null : config.oaidProxy.getOAID();
        calls.add("init " + config.appId + " " + config.appName + " " + config.appChannel + " oaid=" + oaid + " debug=" + config.enableDebug);
    }

    public static void onRegister() {
        calls.add("register");
    }

    public static void onPay(double amount) {
        calls.add("pay " + amount);
    }

    public static void onPagePause(Activity activity) {
        calls.add("pagePause " + activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        calls.add("pageResume " + activity.getClass().getSimpleName());
    }
}
