package com.rensaza.phone.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolling the recent calls needs nothing beyond the list's own scrolling.
 */
class CallLogScrollListener extends RecyclerView.OnScrollListener {
    private final MainPagerFragment fragment;

    /**
     * Overrides nothing, so scroll events do no work here.
     */
    CallLogScrollListener(MainPagerFragment fragment) {
        this.fragment = fragment;
    }
}
