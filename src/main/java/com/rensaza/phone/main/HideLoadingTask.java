package com.rensaza.phone.main;

import android.view.View;

/**
 * Takes the spinner away once a request has answered.
 */
class HideLoadingTask implements Runnable {
    private final NumberVerifyActivity activity;

    HideLoadingTask(NumberVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressBar != null) {
            activity.progressBar.hide();
            activity.progressBarFrame.setVisibility(View.GONE);
        }
    }
}
