/*
 * Stand-in for Kuaishou's channel reader (com.kwai.monitor.payload.TurboHelper, not served by a
 * registry): the called member only. This package carries no Kuaishou channel block, so it finds none.
 */
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return "";
    }
}
