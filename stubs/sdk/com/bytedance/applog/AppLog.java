/*
 * Stand-in for the ByteDance (JinRiTouTiao) AppLog attribution SDK: an ad service, not rebuilt.
 * Keeps each call, in order, in {@link #calls}; logs through the config's logger when logging is on.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppLog {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean enable) {
        calls.add("setEncryptAndCompress " + enable);
    }

    public static void init(Context context, InitConfig config) {
        String call = "init " + config.aid + " " + config.channel;
        calls.add(call);
        if (config.logEnable && config.logger != null) {
            config.logger.log(call, null);
        }
    }
}
