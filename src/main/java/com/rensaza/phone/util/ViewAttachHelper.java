package com.rensaza.phone.util;

import android.view.View;

/**
 * Called by the progress views when they are attached. They draw with a BlurMaskFilter glow
 * (CirclePercentProgressView), which hardware acceleration does not render before API 28, or clip
 * with a Path (CustomProgressView), which a hardware canvas clips without anti-aliasing. Both are
 * drawn in a software layer.
 */
public class ViewAttachHelper {

    public static void attach(View view) {
        // A view already drawn in software is left alone, so calling this on every attach changes
        // nothing more.
        if (view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Same as attach.
     */
    public static void onAttach(View view) {
        attach(view);
    }
}
