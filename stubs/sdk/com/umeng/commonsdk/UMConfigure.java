/*
 * Stand-in for UMeng's UMConfigure (com.umeng.umsdk:common). The served 9.5.4 jar carries no stack map
 * frames and fails bytecode verification on a current JVM, so it cannot run under Robolectric. Called
 * members only; it sends nothing and records the calls so that tests can read them.
 */
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Calls received, oldest first, as "preInit appKey channel" or "init appKey channel deviceType". */
    public static final List<String> calls = new ArrayList<>();

    public static synchronized void preInit(Context context, String appKey, String channel) {
        calls.add("preInit " + appKey + " " + channel);
    }

    public static synchronized void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        calls.add("init " + appKey + " " + channel + " " + deviceType);
    }
}
