package com.renrelix.smsui;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Holds back image loading while the list is flung and lets it go on once the list rests.
 */
class RecordListListener extends RecyclerView.OnScrollListener {
    private final SMSBlockRecordActivity activity;

    RecordListListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a fling pauses; dragging and rest both resume, so images still load during a slow
        // scroll.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(activity).pauseRequests();
        } else {
            Glide.with(activity).resumeRequests();
        }
    }
}
