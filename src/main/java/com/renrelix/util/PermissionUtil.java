package com.renrelix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;

import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.util.PrefsUtil;

/**
 * Whether the app may read notifications (the notification listener access the user grants in the
 * system settings), whether the user authorized call recording, and whether privacy calls are on.
 */
public class PermissionUtil {
    private static final String KEY_PRIVACY_ENABLED = "privacy_call_enabled";

    public static boolean isNotificationListenerEnabled(Context context) {
        // True only when this app's own package is among those the user gave notification listener
        // access.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean hasNotificationPermission(Context context) {
        // Same check as isNotificationListenerEnabled.
        return isNotificationListenerEnabled(context);
    }

    public static boolean isPermissionGranted(Context context) {
        // Same check as isNotificationListenerEnabled.
        return isNotificationListenerEnabled(context);
    }

    public static boolean isRecordAllowed() {
        return PrefsUtil.isRecordAuthorized();
    }

    public static boolean isPrivacyEnabled() {
        // False until setPrivacyEnabled has stored a value.
        return preferences().getBoolean(KEY_PRIVACY_ENABLED, false);
    }

    /**
     * Turned on from the privacy guide once the user enables privacy calls.
     */
    public static void setPrivacyEnabled(boolean enabled) {
        // apply writes to disk in the background, but later reads in this process already see the
        // value.
        preferences().edit().putBoolean(KEY_PRIVACY_ENABLED, enabled).apply();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
    }
}
