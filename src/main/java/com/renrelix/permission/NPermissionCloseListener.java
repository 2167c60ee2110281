/*
 * The close button records a "close" event under noti_pms in the permission category, then
 * finishes the activity without opening the settings.
 */
package com.renrelix.permission;

import android.view.View;

import com.rensaza.phone.util.Analytics;

/**
 * The close button: leaves without enabling.
 */
class NPermissionCloseListener implements View.OnClickListener {
    private final NPermissionDetailActivity activity;

    NPermissionCloseListener(NPermissionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.sendEvent("permission", "noti_pms", "close");
        activity.finish();
    }
}
