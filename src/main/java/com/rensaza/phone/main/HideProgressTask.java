package com.rensaza.phone.main;

import android.view.View;

/**
 * Takes the spinner away when the verify screen closes.
 */
class HideProgressTask implements Runnable {
    private final NumberVerifyActivity activity;

    HideProgressTask(NumberVerifyActivity activity) {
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
