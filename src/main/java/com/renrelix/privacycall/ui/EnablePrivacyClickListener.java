package com.renrelix.privacycall.ui;

import android.view.View;

import com.renrelix.gesturelock.GestureLockHelper;
import com.renrelix.util.EventTracker;
import com.renrelix.util.PermissionUtil;

/**
 * The guide's button turns private calls on, then has the user choose a gesture lock (request
 * 222), or draw the one already chosen.
 */
class EnablePrivacyClickListener implements View.OnClickListener {
    private final PrivacyGuideActivity activity;

    EnablePrivacyClickListener(PrivacyGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Privacy is switched on before the lock step. Nothing here switches it back if the user
        // leaves without setting or drawing the gesture.
        PermissionUtil.setPrivacyEnabled(true);
        EventTracker.track("privacy", "click", "functionpage");
        if (GestureLockHelper.isLockSet()) {
            GestureLockHelper.startVerify(activity);
        } else {
            GestureLockHelper.startSetup(activity, 222);
        }
    }
}
