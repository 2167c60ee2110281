package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Tracker (Play services, not served from Maven Central). Plain: it
 * only remembers what it was created for and sends nothing.
 */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
