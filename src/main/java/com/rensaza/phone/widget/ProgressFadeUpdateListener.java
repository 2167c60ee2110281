/*
 * Maps each animated Float to a 0 to 255 drawable alpha, truncating, and redraws: 0.25 gives 63
 * and 1 gives 255.
 */
package com.rensaza.phone.widget;

import com.nineoldandroids.animation.ValueAnimator;

/** Brings the shield back as the fade animation runs from 1/4 to 1. */
class ProgressFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final CirclePercentProgressView view;

    ProgressFadeUpdateListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        view.shieldDrawable.setAlpha((int) (255 * value));
        view.invalidate();
    }
}
