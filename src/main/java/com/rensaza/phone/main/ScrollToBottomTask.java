package com.rensaza.phone.main;

import android.view.View;

/**
 * Scrolls the verify screen to its end, so the field and button stay above the soft keyboard.
 */
class ScrollToBottomTask implements Runnable {
    private final NumberVerifyActivity activity;

    ScrollToBottomTask(NumberVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // FOCUS_DOWN scrolls to the very end of the scroll view's content.
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
