package com.rensaza.phone.util;

import android.util.Log;

/**
 * Event logging. Analytics is a stand-in concern here: each event (category, action, label) goes to
 * the log and nowhere else. The callers' several names are one event log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        // One line per event as category/action/label; a null part prints as "null".
        Log.i(TAG, category + "/" + action + "/" + label);
    }

    public static void sendEvent(String category, String action, String label) {
        // Every other name forwards to logEvent, so each writes the same single log line.
        logEvent(category, action, label);
    }

    public static void trackEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void track(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void logFailEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void logEventNow(String category, String action, String label) {
        logEvent(category, action, label);
    }
}
