/*
 * Stand-in for the UC Gism attribution SDK (GismSDK): an ad service, not rebuilt.
 * Keeps each call, in order, in {@link #calls} so that tests can read what it was told.
 */
package com.gism.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GismSDK {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private GismSDK() {
    }

    public static void debug() {
        calls.add("debug");
    }

    public static void init(GismConfig config) {
        calls.add("init " + config.appID + " " + config.appName + " " + config.appChannel);
    }

    public static void onLaunchApp() {
        calls.add("launchApp");
    }

    public static void onEvent(GismEventBuilder.Event event) {
        calls.add("event " + event);
    }

    public static void onExitApp() {
        calls.add("exitApp");
    }
}
