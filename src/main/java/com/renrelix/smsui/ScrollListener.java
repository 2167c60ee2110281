package com.renrelix.smsui;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Holds back image loading while the list is flung and lets it go on once the list rests.
 */
class ScrollListener extends RecyclerView.OnScrollListener {
    private final ConversationListFragment fragment;

    ScrollListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a fling pauses; dragging and rest both resume, so images still load during a slow
        // scroll.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(fragment).pauseRequests();
        } else {
            // Glide is tied to the fragment, so the pause follows this screen only.
            Glide.with(fragment).resumeRequests();
        }
    }
}
