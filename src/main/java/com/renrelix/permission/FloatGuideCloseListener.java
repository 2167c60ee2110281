package com.renrelix.permission;

import android.view.View;

/**
 * The guide's close button takes the floating guide away.
 */
class FloatGuideCloseListener implements View.OnClickListener {
    private final FloatNPGuideView view;

    FloatGuideCloseListener(FloatNPGuideView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Same removal as every other: refresh(false) takes the guide away and ignores the
        // context.
        view.manager.refresh(false, null);
    }
}
