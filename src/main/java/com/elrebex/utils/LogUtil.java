package com.elrebex.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String LOG_TAG = "h5game";

    public static void i(String msg) {
        Log.i(LOG_TAG, msg);
    }
}
