package com.renrelix.commonlib.widget;

import android.animation.TypeEvaluator;
import android.view.View;

/**
 * Animates a view's height: each step's height is set on the view's layout params.
 */
class HeightEvaluator implements TypeEvaluator<Integer> {
    private final View view;

    HeightEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Linear: from 100 to 300 at fraction 0.25 gives 150. The cast truncates toward zero.
        int height = (int) (startValue + (endValue - startValue) * fraction);
        view.getLayoutParams().height = height;
        view.requestLayout();
        return height;
    }
}
