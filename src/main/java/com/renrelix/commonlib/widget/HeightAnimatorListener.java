package com.renrelix.commonlib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Below API 21, tells the fragment's stored shared element callback that the shared views have
 * reached their place once the height animation ends.
 */
class HeightAnimatorListener extends AnimatorListenerAdapter {
    private final SharedElementCompat.SharedElementFragment fragment;

    HeightAnimatorListener(SharedElementCompat.SharedElementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Nothing is told when no callback or no shared views were stored.
        if (fragment.sharedElementCallback != null && fragment.sharedElementViews != null) {
            // Names and views come from the same map in the same order, so index i of both lists
            // belongs together.
            List<String> names = new ArrayList<String>(fragment.sharedElementViews.keySet());
            List<View> views = new ArrayList<View>(fragment.sharedElementViews.values());
            fragment.sharedElementCallback.onSharedElementEnd(names, views, null);
        }
    }
}
