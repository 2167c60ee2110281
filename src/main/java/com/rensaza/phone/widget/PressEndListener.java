/*
 * When the shrink ends, clears every listener from that animator, including this one, so a later
 * run of it neither rescales the view nor starts another rotation. Then it starts the view's
 * rotation.
 */
package com.rensaza.phone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Once a HeadIconView has shrunk, starts the sweep arc turning round it.
 */
class PressEndListener extends AnimatorListenerAdapter {
    private final HeadIconView view;
    private final ValueAnimator animator;

    PressEndListener(HeadIconView view, ValueAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        view.startRotation();
    }
}
