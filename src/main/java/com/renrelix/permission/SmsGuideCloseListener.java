package com.renrelix.permission;

import android.view.View;

/**
 * The close button leaves the SMS permission guide.
 */
class SmsGuideCloseListener implements View.OnClickListener {
    private final SMSPermissionGuideActivity activity;

    SmsGuideCloseListener(SMSPermissionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only leaves the guide; no permission is asked for.
        activity.finish();
    }
}
