package com.renrelix.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.rensaza.phone.util.Analytics;

/**
 * The enable button: opens the system's notification access settings and floats the guide
 * that shows which switch to turn on.
 */
class NPermissionEnableListener implements View.OnClickListener {
    private final NPermissionDetailActivity activity;

    NPermissionEnableListener(NPermissionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.sendEvent("permission", "noti_pms", "enable_click");
        try {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // With no settings screen to open, no guide is floated.
            return;
        }
        // Floated after the settings started, so it lies over them. It does nothing when a guide
        // already floats.
        activity.guideManager.refresh(true, activity);
    }
}
