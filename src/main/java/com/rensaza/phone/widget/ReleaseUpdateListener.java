package com.rensaza.phone.widget;

import android.animation.ValueAnimator;

/**
 * Grows a released HeadIconView back to full size frame by frame.
 */
class ReleaseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HeadIconView view;

    ReleaseUpdateListener(HeadIconView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values. The view is redrawn at the new scale each frame.
        view.scale = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
