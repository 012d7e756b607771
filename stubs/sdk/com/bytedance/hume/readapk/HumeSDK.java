/*
 * Stand-in for ByteDance's Hume channel reader (com.bytedance.hume.readapk.HumeSDK, not served by a
 * registry): the called member only. This package carries no Hume channel block, so it finds no channel.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
