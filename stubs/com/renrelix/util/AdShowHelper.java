package com.renrelix.util;

import android.view.View;

/**
 * Stand-in for the ad SDK's view tracker (ads are outside code): the number pages hand it their
 * views as they attach. Plain: it tracks nothing. Only the members the app calls.
 */
public class AdShowHelper {

    public static void attach(View view) {
    }

    public static void onViewAttached(View view) {
    }

    public static void register(View view) {
    }
}
