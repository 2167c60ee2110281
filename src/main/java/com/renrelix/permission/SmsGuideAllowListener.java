package com.renrelix.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.rensaza.phone.util.Analytics;

/**
 * "Allow access" opens the app's page in the system settings, where the SMS permission is
 * turned on; coming back closes the guide (SMSPermissionGuideActivity.onRestart).
 */
class SmsGuideAllowListener implements View.OnClickListener {
    private final SMSPermissionGuideActivity activity;

    SmsGuideAllowListener(SMSPermissionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.sendEvent("permission", "sms_pms", "click");
        // The package URI opens this app's own details page, where its permissions are switched.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no such screen, the click only logs and the guide stays open.
            e.printStackTrace();
        }
    }
}
