package com.renrelix.commonlib.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Below API 21, before the entering fragment's first draw: each visible shared view whose name
 * has stored bounds is animated from those bounds, by the transition type in the arguments.
 */
class SharedElementPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final SharedElementCompat.SharedElementFragment fragment;
    private final View enterView;

    SharedElementPreDrawListener(SharedElementCompat.SharedElementFragment fragment, View enterView) {
        this.fragment = fragment;
        this.enterView = enterView;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so the views are animated only once even though later pre-draw passes
        // follow.
        enterView.getViewTreeObserver().removeOnPreDrawListener(this);
        Bundle args = fragment.getArguments();
        // Without arguments the transition type is 0.
        fragment.transitionType = args == null ? 0 : args.getInt(SharedElementCompat.TRANSITION_TYPE_KEY);
        for (int i = 0; i < fragment.sharedElementViews.size(); i++) {
            Rect bounds = SharedElementCompat.compatStore.sharedBounds.get(fragment.sharedElementViews.keyAt(i));
            // A name with no stored bounds keeps its view where it is, without animation.
            if (bounds != null) {
                fragment.dispatchEvent(fragment.transitionType, bounds, fragment.sharedElementViews.valueAt(i));
            }
        }
        // Returning true lets this frame draw.
        return true;
    }
}
