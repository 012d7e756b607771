/*
 * Stand-in for Tencent's GuangDianTong ad-attribution SDK (GDTAction): an ad service, not rebuilt.
 * Keeps each call, in order, in {@link #calls} so that tests can read what it was told.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GDTAction {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private GDTAction() {
    }

    public static void init(Context context, String actionSetId, String secretKey) {
        calls.add("init " + actionSetId + " " + secretKey);
    }

    public static void logAction(String type, JSONObject data) {
        calls.add(type + " " + data);
    }

    public static void setUserUniqueId(String userId) {
        calls.add("setUserUniqueId " + userId);
    }
}
