/*
 * Maps each float value of the animator onto the shield drawable's alpha and redraws.
 */
package com.rensaza.phone.widget;

import com.nineoldandroids.animation.ValueAnimator;

/** Dims the shield as the shrink animation runs from 1 to 1/4. */
class ShieldScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final CirclePercentProgressView view;

    ShieldScaleUpdateListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Alpha scales with the value: 1 gives 255 and 0.25 gives (int)63.75 = 63, so at the
        // smallest value the shield is dim but still drawn.
        view.shieldDrawable.setAlpha((int) (255 * value));
        view.invalidate();
    }
}
