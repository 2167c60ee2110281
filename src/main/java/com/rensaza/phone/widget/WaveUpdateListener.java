/*
 * Turns each float value of the animator into the glow ring's radius, stroke width and alpha, then
 * redraws.
 */
package com.rensaza.phone.widget;

import com.nineoldandroids.animation.ValueAnimator;

/** Grows the second halo ring out from the outer ring while it fades. */
class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final CirclePercentProgressView view;

    WaveUpdateListener(CirclePercentProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Radius moves outward from outerRingRadius by value times orbitOffset while alpha falls
        // with the same value; value 0.5 places the ring halfway out at alpha (int)127.5 = 127.
        view.glowRadius = view.outerRingRadius + view.orbitOffset * value;
        view.glowPaint.setStrokeWidth(view.haloStrokeWidth);
        view.glowAlpha = (int) (255 * (1 - value));
        view.invalidate();
    }
}
