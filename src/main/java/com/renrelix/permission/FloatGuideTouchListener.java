/*
 * Hands every touch to the guide view's handleTouch and returns its result, so the view decides
 * whether the touch is consumed.
 */
package com.renrelix.permission;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the floating guide up and down.
 */
class FloatGuideTouchListener implements View.OnTouchListener {
    private final FloatNPGuideView view;

    FloatGuideTouchListener(FloatNPGuideView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return view.handleTouch(event);
    }
}
