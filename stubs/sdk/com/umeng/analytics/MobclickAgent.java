/*
 * Stand-in for UMeng's MobclickAgent (com.umeng.umsdk:common; its served jar fails bytecode verification
 * on a current JVM, see UMConfigure). Called members only; it sends nothing and records the events.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Events received, oldest first, as "name {attributes}". */
    public static final List<String> events = new ArrayList<>();

    public static synchronized void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        events.add(eventId + " " + attributes);
    }
}
