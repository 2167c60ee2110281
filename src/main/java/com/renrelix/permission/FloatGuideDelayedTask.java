package com.renrelix.permission;

import android.view.View;

import com.rensaza.callerid.R;

/**
 * A second after the guide appears, points at the switch to turn on.
 */
class FloatGuideDelayedTask implements Runnable {
    private final FloatNPGuideView view;

    FloatGuideDelayedTask(FloatNPGuideView view) {
        this.view = view;
    }

    @Override
    public void run() {
        View pointer = view.findViewById(R.id.np_guide_pointer);
        // Nothing happens when the layout has no pointer.
        if (pointer != null) {
            pointer.setVisibility(View.VISIBLE);
        }
    }
}
