package com.rensaza.phone.widget;

/**
 * Redraws a MaterialLayout, which draws the next ripple frame.
 */
class RippleFrameRunnable implements Runnable {
    private final MaterialLayout layout;

    RippleFrameRunnable(MaterialLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // This only invalidates. The ripple frame itself is drawn during the layout's draw pass.
        layout.invalidate();
    }
}
