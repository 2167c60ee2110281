/*
 * Feeds each integer value of the animator into HeadIconView's sweepAngle and requests a redraw,
 * so the animator's range is the range the arc takes.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;

/**
 * Advances the sweep arc of a pressed HeadIconView.
 */
class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HeadIconView view;

    RotateUpdateListener(HeadIconView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.sweepAngle = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }
}
