package com.rensaza.phone.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/** When the shield is back, dims it again, until the progress finishes. */
class ProgressFadeEndListener extends AnimatorListenerAdapter {

    private final CirclePercentProgressView view;

    ProgressFadeEndListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The finishing flag ends the dim-and-restore loop, leaving the shield as this fade left
        // it.
        if (!view.finishing) {
            view.startShrinkAnimation();
        }
    }
}
