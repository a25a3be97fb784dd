package com.velnenor.home.statistics;

import android.util.Log;

/**
 * Records usage events and screens. No analytics service is named, so they go to the log.
 */
public final class TrackingUtil {

    private static final String TAG = "TrackingUtil";

    private TrackingUtil() {
    }

    public static void sendEvent(String category, String action, String label, long value) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    public static void setScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }
}
