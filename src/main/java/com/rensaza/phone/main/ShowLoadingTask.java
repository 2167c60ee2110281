package com.rensaza.phone.main;

import android.view.View;

/**
 * Puts the spinner over the verify screen while a request runs.
 */
class ShowLoadingTask implements Runnable {
    private final NumberVerifyActivity activity;

    ShowLoadingTask(NumberVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The frame is shown before the spinner, the reverse of HideProgressTask's order.
        activity.progressBarFrame.setVisibility(View.VISIBLE);
        activity.progressBar.show();
    }
}
