package com.renrelix.util;

import com.rensaza.phone.util.Analytics;

/**
 * The com.renrelix screens' event log, kept by the program's Analytics.
 */
public class EventTracker {

    public static void track(String category, String action, String label) {
        Analytics.track(category, action, label);
    }
}
