/*
 * Receives the outcome of sending an ask request. On the UI thread it hides the activity's
 * progress. On success it marks the search as requested and asked and shows a toast with the
 * display number; on failure it shows a failure toast.
 */
package com.renrelix.numdetail;

import android.widget.Toast;

import com.renrelix.search.manager.SearchManager;
import com.rensaza.callerid.R;

/**
 * Ends the progress of an ask and tells the user whether the request went out.
 */
class AskCallback implements SearchManager.AskListener {
    private final NumSearchDetailActivity activity;

    AskCallback(NumSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAskResult(final boolean success) {
        // runOnUiThread keeps the toasts and the activity field writes on the main thread,
        // whatever thread calls back.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no toast and no state change.
                if (activity.isFinishing()) {
                    return;
                }
                activity.hideProgress();
                if (success) {
                    activity.searchRequested = true;
                    activity.searchInfo.asked = true;
                    Toast.makeText(activity, String.format(activity.getString(R.string.search_send_success),
                            activity.searchInfo.displayNumber), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.search_send_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
