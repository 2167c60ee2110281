package com.rensaza.phone.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/** When the shield has dimmed, brings it back, until the progress finishes. */
class ShieldScaleEndListener extends AnimatorListenerAdapter {

    private final CirclePercentProgressView view;

    ShieldScaleEndListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each end starts the fade again, so the shield keeps pulsing until finishing is set.
        // After that the chain stops with the current run.
        if (!view.finishing) {
            view.startFadeAnimation();
        }
    }
}
