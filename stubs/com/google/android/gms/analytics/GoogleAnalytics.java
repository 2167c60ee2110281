package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (Play services, not served from Maven Central). Plain: it hands out
 * trackers that send nothing. Only the members the app calls.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured from an XML resource (R.xml.global_tracker). */
    public Tracker newTracker(int configResId) {
        return new Tracker(String.valueOf(configResId));
    }

    /** A tracker for a tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
