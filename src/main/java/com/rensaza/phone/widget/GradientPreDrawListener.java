package com.rensaza.phone.widget;

import android.view.ViewTreeObserver;

/**
 * Lays out the blue band and lines of a BlueGradientRelativeLayout before its first draw, once it
 * has a size, then leaves the updates to onSizeChanged.
 */
class GradientPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final BlueGradientRelativeLayout layout;

    GradientPreDrawListener(BlueGradientRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        // Before the first layout the size is still 0, so the listener stays until a real size
        // arrives.
        if (layout.getWidth() > 0 && layout.getHeight() > 0) {
            layout.updateLines(layout.getWidth(), layout.getHeight());
            layout.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
