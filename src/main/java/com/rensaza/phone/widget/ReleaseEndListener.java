package com.rensaza.phone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Once a released HeadIconView is back to full size, draws it unpressed and lets a new press
 * start.
 */
class ReleaseEndListener extends AnimatorListenerAdapter {
    private final HeadIconView view;
    private final ValueAnimator animator;

    ReleaseEndListener(HeadIconView view, ValueAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Listeners are dropped so a later start of this animator doesn't run these release
        // callbacks again.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        // Both flags are cleared so the next touch is treated as a fresh press.
        view.pressed = false;
        view.pressStarted = false;
        view.invalidate();
    }
}
