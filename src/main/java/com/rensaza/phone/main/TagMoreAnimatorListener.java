package com.rensaza.phone.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the "more tags" animation ends, AddTagDetailActivity's grid shows every tag.
 */
class TagMoreAnimatorListener extends AnimatorListenerAdapter {
    private final AddTagDetailActivity activity;

    TagMoreAnimatorListener(AddTagDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs when the animation is cancelled, because a cancelled Animator still
        // reports its end.
        activity.appendSuggestedTags();
    }
}
