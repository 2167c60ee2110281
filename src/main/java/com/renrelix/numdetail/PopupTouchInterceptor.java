package com.renrelix.numdetail;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets every touch reach the popup, so a touch outside it closes it.
 */
class PopupTouchInterceptor implements View.OnTouchListener {
    private final NumSearchDetailActivity activity;

    PopupTouchInterceptor(NumSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the popup still gets it.
        return false;
    }
}
