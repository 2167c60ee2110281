/*
 * Cancels the view's pending dismissal, then removes it from the window manager if it is still
 * attached.
 */
package com.renrelix.sms.headsUp;

import android.content.Context;
import android.view.WindowManager;

/**
 * Takes the heads-up view off the screen.
 */
class DismissRunnable implements Runnable {
    private final HandsUpFloatView view;

    DismissRunnable(HandsUpFloatView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.cancelDismiss();
        // removeView fails on a view that is not attached, so a repeated run skips removal.
        if (view.getWindowToken() != null || view.getParent() != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }
}
