package com.rensaza.phone.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

/**
 * Screen sizes from the display metrics, plus the device identity that crash reports and the
 * uninstall survey carry.
 */
public class ScreenUtil {

    /**
     * The distribution channel this build is published under.
     */
    private static final String CHANNEL = "google_play";

    /**
     * Width of the screen in pixels, for the current orientation.
     */
    public static int getScreenWidth() {
        // Read from the system resources, not the app's own configuration.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the screen in pixels, for the current orientation.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The device's Android id, which stays the same for this app on this device.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        // Model only, without the manufacturer that LocaleUtil.getDeviceName adds.
        return Build.MODEL;
    }

    /**
     * Crash reports name the user by the device id, so reports from one device can be told apart
     * without any personal data.
     */
    public static String getUserName(Context context) {
        return getDeviceId(context);
    }

    public static String getChannel() {
        return CHANNEL;
    }
}
