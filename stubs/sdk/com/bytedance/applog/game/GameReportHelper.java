/*
 * Stand-in for ByteDance AppLog's game events (GameReportHelper): an ad service, not rebuilt.
 * Keeps each event, in order, in {@link #calls} so that tests can read what it was told.
 */
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameReportHelper {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean success) {
        calls.add("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        calls.add("login " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        calls.add("createGameRole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        calls.add("updateLevel " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
        calls.add("purchase " + String.join(" ", type, name, id, "" + num, channel, currency, "" + success, "" + amount));
    }
}
