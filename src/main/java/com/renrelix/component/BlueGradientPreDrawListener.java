package com.renrelix.component;

import android.view.ViewTreeObserver;

/**
 * Builds a BlueGradientLayout's band and lines before its first draw, once it has a size, then
 * leaves the updates to onSizeChanged.
 */
class BlueGradientPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final BlueGradientLayout layout;

    BlueGradientPreDrawListener(BlueGradientLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        // Before layout the size is zero. The listener stays until a pass has both sides positive,
        // then builds once and removes itself.
        if (layout.getWidth() > 0 && layout.getHeight() > 0) {
            layout.updateGeometry(layout.getWidth(), layout.getHeight());
            layout.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
    }
}
