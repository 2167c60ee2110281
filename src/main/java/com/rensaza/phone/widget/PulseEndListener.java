package com.rensaza.phone.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/** Hides the first halo ring when its pulse is cancelled. */
class PulseEndListener extends AnimatorListenerAdapter {

    private final CirclePercentProgressView view;

    PulseEndListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Clearing the ring on cancel keeps a pulse stopped midway from leaving it half visible.
        view.haloAlpha = 0;
        view.invalidate();
    }
}
