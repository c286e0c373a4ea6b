/*
 * Stand-in for the analytics SDK (com.yandex.metrica), whose servers can't be had here. Nothing
 * leaves the machine: events reported before activation are dropped, reported ones are buffered,
 * and sending the buffer writes each event to the log.
 */
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "YandexMetrica";
    private static final List<String> buffer = new ArrayList<>();
    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static synchronized void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
        Log.i(TAG, "activated for " + config.apiKey + ", session timeout " + config.sessionTimeout + " s, statistics "
                + (config.statisticsSending ? "on" : "off") + ", location tracking " + (config.locationTracking ? "on" : "off"));
    }

    public static synchronized void reportEvent(String eventName, Map<String, Object> attributes) {
        if (config == null) return;
        buffer.add(eventName + " " + attributes);
    }

    public static synchronized void sendEventsBuffer() {
        if (config == null) return;
        for (String event : buffer) {
            if (config.logs) Log.i(TAG, event);
        }
        buffer.clear();
    }
}
