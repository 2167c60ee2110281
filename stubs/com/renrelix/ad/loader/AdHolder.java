package com.renrelix.ad.loader;

import android.view.View;

/**
 * Stand-in for the ad SDK's loaded-ad holder (ads are outside code). Plain: it never holds an ad;
 * its view is an empty view that shows nothing. Only the members the app calls.
 */
public interface AdHolder {

    void load();

    void prepareShow();

    View getAdView();

    void destroy(int reason);
}
