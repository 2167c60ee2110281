package com.rensaza.phone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Takes a FloatView off the screen once it has been swiped away. */
class DismissAnimatorListener extends AnimatorListenerAdapter {

    private final FloatView view;

    DismissAnimatorListener(FloatView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removed only while still attached and with a window manager; removeView throws for a
        // view that is not attached.
        if (view.getParent() != null && view.windowManager != null) {
            view.windowManager.removeView(view);
        }
    }
}
