package com.rensaza.phone.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/** Hides the second halo ring when its wave is cancelled. */
class WaveEndListener extends AnimatorListenerAdapter {

    private final CirclePercentProgressView view;

    WaveEndListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only a cancel clears the ring. A normal end leaves the last alpha, which is already
        // close to 0.
        view.glowAlpha = 0;
        view.invalidate();
    }
}
