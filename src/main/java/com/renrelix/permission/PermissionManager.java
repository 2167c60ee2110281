/*
 * Checks single runtime permissions through ContextCompat for one shared instance. Each public
 * check maps to one manifest permission and shares the same null-safe test.
 */
package com.renrelix.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Answers whether the runtime permissions a screen needs are granted: the phone state, the
 * contacts, the SMS the messaging screens read.
 */
public class PermissionManager {
    /**
     * Created lazily in the synchronized getInstance; the instance holds no state.
     */
    private static PermissionManager instance;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean hasSmsPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_SMS);
    }

    public boolean hasContactsPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_CONTACTS);
    }

    public boolean hasPhonePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    private boolean isGranted(Context context, String permission) {
        // A null context counts as not granted instead of throwing. ContextCompat also answers on
        // platforms without runtime permissions.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
