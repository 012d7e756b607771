/*
 * Stand-in for the Baidu ad-attribution SDK (BaiduAction): an ad service, not rebuilt.
 * Keeps each call, in order, in {@link #calls} so that tests can read what it was told.
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BaiduAction {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private BaiduAction() {
    }

    public static void setPrintLog(boolean print) {
        calls.add("setPrintLog " + print);
    }

    public static void init(Context context, long appId, String secretKey) {
        calls.add("init " + appId + " " + secretKey);
    }

    public static void setActivateInterval(Context context, int days) {
        calls.add("setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        calls.add("setPrivacyStatus " + status);
    }

    public static void logAction(String type, JSONObject data) {
        calls.add(type + " " + data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
