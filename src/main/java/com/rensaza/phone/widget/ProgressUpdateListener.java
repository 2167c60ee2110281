package com.rensaza.phone.widget;

import com.nineoldandroids.animation.ValueAnimator;

/** Moves the shown progress to the animated value and redraws the percent. */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final CirclePercentProgressView view;

    ProgressUpdateListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must run over Integer values; each frame sets the progress and redraws the
        // percent text.
        view.currentProgress = (Integer) animation.getAnimatedValue();
        view.updatePercentText();
    }
}
