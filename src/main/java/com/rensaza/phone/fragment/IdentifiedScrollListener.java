package com.rensaza.phone.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolling the identified numbers needs nothing beyond the list's own scrolling.
 */
class IdentifiedScrollListener extends RecyclerView.OnScrollListener {
    private final IdentifiedFragment fragment;

    IdentifiedScrollListener(IdentifiedFragment fragment) {
        // Overrides nothing, so scroll events do no extra work on this page.
        this.fragment = fragment;
    }
}
