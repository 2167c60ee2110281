package com.rensaza.phone.widget;

import com.nineoldandroids.animation.ValueAnimator;

/** Grows the first halo ring out from the outer ring while it fades. */
class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final CirclePercentProgressView view;

    PulseUpdateListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // At value 0 the ring sits on the outer ring at full alpha; at 1 it is orbitOffset further
        // out and invisible.
        view.haloRadius = view.outerRingRadius + view.orbitOffset * value;
        view.haloAlpha = (int) (255 * (1 - value));
        view.invalidate();
    }
}
