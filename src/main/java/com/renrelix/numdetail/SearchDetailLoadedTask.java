/*
 * Ends the progress in every case. When a detail came and the page is still open, it merges the
 * detail into the search with forceAll true, so the page is rebuilt.
 */
package com.renrelix.numdetail;

import com.renrelix.search.parser.SearchDetail;

/**
 * Shows the unlocked search result; when none came the progress just ends.
 */
class SearchDetailLoadedTask implements Runnable {
    private final NumSearchDetailActivity activity;
    private final SearchDetail detail;

    SearchDetailLoadedTask(NumSearchDetailActivity activity, SearchDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void run() {
        // Progress hides even for a null detail, so a failed unlock does not leave the spinner
        // showing.
        activity.hideProgress();
        if (detail != null && !activity.isFinishing()) {
            new UpdateDetailTask(activity, true, detail).run();
        }
    }
}
