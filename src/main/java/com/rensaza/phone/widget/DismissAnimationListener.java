package com.rensaza.phone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Takes the caller overlay off the screen once it has been swiped away. */
class DismissAnimationListener extends AnimatorListenerAdapter {

    private final FloatPhoneView view;

    DismissAnimationListener(FloatPhoneView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Released first, then removed only while still attached, since removeView throws for a
        // view that is not attached.
        view.release();
        if (view.getParent() != null && view.mWm != null) {
            view.mWm.removeView(view);
        }
    }
}
