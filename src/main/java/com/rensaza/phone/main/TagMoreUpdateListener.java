/*
 * On each frame of the more-tags animator, reads its animated value as a Float and shifts
 * AddTagDetailActivity's rootView vertically by that amount.
 */
package com.rensaza.phone.main;

import android.animation.ValueAnimator;

import com.nineoldandroids.view.ViewHelper;

/**
 * Moves AddTagDetailActivity's sheet along with the "more tags" animation.
 */
class TagMoreUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final AddTagDetailActivity activity;

    TagMoreUpdateListener(AddTagDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewHelper.setTranslationY(activity.rootView, (Float) animation.getAnimatedValue());
    }
}
