package com.rensaza.phone.main;

import android.view.View;

/**
 * Takes the verify screen's spinner away: when the screen closes, and once a request has answered.
 */
class HideProgressTask implements Runnable {
    private final NumberVerifyActivity activity;

    HideProgressTask(NumberVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This may run before the views are set up; then there is no spinner to hide.
        if (activity.progressBar != null) {
            activity.progressBar.hide();
            activity.progressBarFrame.setVisibility(View.GONE);
        }
    }
}
