/*
 * Copies an integer radius animation into AnimationRelativeLayout's innerRadius and innerAlpha,
 * then redraws.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;

/** Grows AnimationRelativeLayout's inner ripple towards endRadius, fading it as it goes. */
class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private static final int MAX_ALPHA = 40;

    private final AnimationRelativeLayout layout;
    private final int endRadius;

    RippleUpdateListener(AnimationRelativeLayout layout, int endRadius) {
        this.layout = layout;
        this.endRadius = endRadius;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        layout.innerRadius = value;
        // Alpha falls linearly from 40 at radius 0 to 0 at endRadius, in integer math: endRadius
        // 200 and value 50 give 40 * 150 / 200 = 30. An endRadius of 0 or less yields 0 instead of
        // dividing by zero.
        layout.innerAlpha = endRadius > 0 ? MAX_ALPHA * (endRadius - value) / endRadius : 0;
        layout.invalidate();
    }
}
