package com.rensaza.phone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.rensaza.phone.main.MainApplication;

/**
 * The program's Logger under another name, with a tagless log and the app's version name.
 */
public class LogUtil extends Logger {

    private static final String TAG = "LogUtil";

    /**
     * One-argument form beside Logger's log(tag, message); it writes at debug level under the tag
     * "LogUtil".
     */
    public static void log(String message) {
        debug(TAG, message);
    }

    /**
     * The versionName of the app's package, or null when the package manager does not know it.
     */
    public static String getVersionName() {
        Context context = MainApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Logged at warn level with the stack trace; the caller gets null.
            Log.w(TAG, "no package info", e);
            return null;
        }
    }
}
