/*
 * Copies each frame's animated Float into the view's scale and redraws. The animator must produce
 * Float values, or the cast throws.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;

/**
 * Shrinks a pressed HeadIconView frame by frame.
 */
class PressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HeadIconView view;

    PressUpdateListener(HeadIconView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.scale = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
