/*
 * When posted, grows the outer ring from the layout's current radius out to endRadius every 1.5
 * seconds, restarting each time, and fades it as it grows. The animator is stored in
 * layout.outerAnimator, and a run while one is stored does nothing.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Runs half a second after AnimationRelativeLayout's ripple starts and starts the outer ripple,
 * which follows the inner one at that distance until stopRipple.
 */
class OuterRippleTask implements Runnable {

    private static final int MAX_ALPHA = 40;

    private final AnimationRelativeLayout layout;
    private final int endRadius;

    OuterRippleTask(AnimationRelativeLayout layout, int endRadius) {
        this.layout = layout;
        this.endRadius = endRadius;
    }

    @Override
    public void run() {
        if (layout.outerAnimator != null) {
            return;
        }
        // The start is read when the task runs, not when it is built.
        ValueAnimator animator = ValueAnimator.ofInt(layout.radius, endRadius);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                layout.outerRadius = value;
                // Integer math: with endRadius 200 and value 50 the alpha is 40 * 150 / 200 = 30,
                // reaching 0 at the edge. A zero endRadius gives 0 rather than a division by zero.
                layout.outerAlpha = endRadius > 0 ? MAX_ALPHA * (endRadius - value) / endRadius : 0;
                layout.invalidate();
            }
        });
        layout.outerAnimator = animator;
        animator.start();
    }
}
