/*
 * Stand-in for UC Gism's event builders (see GismSDK): one builder for every event, holding the
 * event's name and the values that it is given, in order.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GismEventBuilder {
    private final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        values.put("isRegisterSuccess", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        values.put("registerType", type);
        return this;
    }

    public GismEventBuilder level(int level) {
        values.put("level", level);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        values.put("isPaySuccess", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        values.put("payAmount", amount);
        return this;
    }

    public Event build() {
        return new Event(name + " " + values);
    }

    /** A built event; its text is the event's name and values. */
    public static final class Event {
        private final String text;

        Event(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
