package com.rensaza.phone.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/** Hides the second halo ring when its wave is cancelled. */
class ProgressRepeatListener extends AnimatorListenerAdapter {

    private final CirclePercentProgressView view;

    ProgressRepeatListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.glowAlpha = 0;
        view.invalidate();
    }
}
