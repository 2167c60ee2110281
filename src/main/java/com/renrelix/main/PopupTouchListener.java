package com.renrelix.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets every touch reach the "more" popup, so a touch outside it closes it.
 */
class PopupTouchListener implements View.OnTouchListener {
    private final NumberDetailActivity activity;

    PopupTouchListener(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the popup handles it and a touch outside
        // closes it.
        return false;
    }
}
