package com.rensaza.phone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Logging over android.util.Log, and the app's version name.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * The versionName of the app's package, or null when the package manager does not know it.
     */
    public static String getVersionName() {
        Context context = AppSettings.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
            return null;
        }
    }
}
