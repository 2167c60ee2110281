package com.renrelix.commonlib.widget;

import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.view.View;

import java.util.ArrayList;

/**
 * Below API 21, what SharedElementCompat keeps itself: the views registered under a shared
 * element name, the on-screen bounds each name had when the transaction was made, and the pairs
 * of the outer view's name with the shared element name, at matching indexes.
 */
class SharedElementStore {
    final ArrayMap<String, View> sharedViews = new ArrayMap<String, View>();
    final ArrayMap<String, Rect> sharedBounds = new ArrayMap<String, Rect>();
    /**
     * outerTransitionNames and sharedElementNames must grow together; one pair shares an index in
     * both lists.
     */
    final ArrayList<String> outerTransitionNames = new ArrayList<String>();
    final ArrayList<String> sharedElementNames = new ArrayList<String>();

    /** The name the view was registered under, null when none. */
    String getTransitionName(View view) {
        // Search by identity. If a view is registered under two names, the first in map order is
        // returned.
        for (int i = 0; i < sharedViews.size(); i++) {
            if (sharedViews.valueAt(i) == view) {
                return sharedViews.keyAt(i);
            }
        }
        return null;
    }
}
