/*
 * Stand-in for UMeng's game analytics (com.umeng.analytics.game.UMGameAgent, not served by a registry):
 * the called members only. It sends nothing; it records the calls so that tests can read them.
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    /** Calls received, oldest first: "init", "onResume", "onPause". */
    public static final List<String> calls = new ArrayList<>();

    public static void init(Context context) {
        calls.add("init");
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }
}
