/*
 * Each accessor reads or writes one key of the preferences AppSettings.getPreferences returns,
 * with a fixed default for a key never written. Writes go through apply, so they are seen in
 * memory at once and reach disk later. Several getters only forward to others, so the record
 * permission checks read the record switch, and the gesture lock reads the record lock.
 */
package com.rensaza.phone.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Preferences of the later screens, in the same file as AppSettings. The user's number and names
 * and the call record switch are AppSettings' keys, so one write is seen by both.
 */
public class PrefsUtil {

    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_N_PERMISSION_FIRST_CHECK = "n_permission_first_check";
    private static final String KEY_N_PERMISSION_POP_TIME = "n_permission_pop_time";
    private static final String KEY_N_PERMISSION_POP_COUNT = "n_permission_pop_count";
    private static final String KEY_NOTIFICATION_PERMISSION_GRANTED = "notification_permission_granted";
    private static final String KEY_UPGRADE_PENDING = "upgrade_pending";
    private static final String KEY_CURRENT_THREAD_ID = "current_thread_id";
    private static final String KEY_RECORD_MODE = "record_mode";
    private static final String KEY_RECORD_SCOPE = "record_scope";
    private static final String KEY_RECORD_LOCK = "record_lock";
    private static final String KEY_AUTO_RECORD_STATE = "auto_record_state";
    private static final String KEY_AUTO_RECORD_ON = "auto_record_on";

    /**
     * The preferences are fetched on every call and never cached, so this class always follows
     * whatever AppSettings returns.
     */
    private static SharedPreferences preferences() {
        return AppSettings.getPreferences();
    }

    /**
     * The default is returned only when the key is absent; a key stored with another type makes
     * getInt throw ClassCastException.
     */
    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    // The user

    public static void setVerifiedNumber(String phoneNumber) {
        preferences().edit().putString(AppSettings.KEY_USER_NUMBER, phoneNumber).apply();
    }

    public static String getMyNumber() {
        return preferences().getString(AppSettings.KEY_USER_NUMBER, null);
    }

    /** A stored verified number is what makes the user verified and logged in. */
    public static boolean isUserVerified() {
        // An empty string counts as no number, so after setVerifiedNumber("") the user is neither
        // verified nor logged in.
        return !TextUtils.isEmpty(getMyNumber());
    }

    public static boolean isLoggedIn() {
        return isUserVerified();
    }

    public static String getUserFirstName() {
        return preferences().getString(AppSettings.KEY_USER_FIRST_NAME, null);
    }

    public static String getUserLastName() {
        return preferences().getString(AppSettings.KEY_USER_LAST_NAME, null);
    }

    public static int getUserType() {
        return getInt(KEY_USER_TYPE, 0);
    }

    public static void setUpgradePending(boolean pending) {
        preferences().edit().putBoolean(KEY_UPGRADE_PENDING, pending).apply();
    }

    // Notification permission prompt

    public static boolean isNPermissionFirstCheck() {
        // The default is true, so until something is written the first check still counts as
        // pending.
        return preferences().getBoolean(KEY_N_PERMISSION_FIRST_CHECK, true);
    }

    public static void setNPermissionFirstCheck(boolean firstCheck) {
        preferences().edit().putBoolean(KEY_N_PERMISSION_FIRST_CHECK, firstCheck).apply();
    }

    public static long getNPermissionPopTime() {
        return preferences().getLong(KEY_N_PERMISSION_POP_TIME, 0L);
    }

    public static void updateNPermissionPopTime() {
        // Stores the current time in epoch milliseconds; a 0 from getNPermissionPopTime means no
        // time was ever stored.
        preferences().edit().putLong(KEY_N_PERMISSION_POP_TIME, System.currentTimeMillis()).apply();
    }

    public static int getNPermissionPopCount() {
        return getInt(KEY_N_PERMISSION_POP_COUNT, 0);
    }

    public static void setNPermissionPopCount(int count) {
        preferences().edit().putInt(KEY_N_PERMISSION_POP_COUNT, count).apply();
    }

    public static void setNotificationPermissionGranted(boolean granted) {
        preferences().edit().putBoolean(KEY_NOTIFICATION_PERMISSION_GRANTED, granted).apply();
    }

    // SMS conversation on screen

    public static void setCurrentThreadId(long threadId) {
        preferences().edit().putLong(KEY_CURRENT_THREAD_ID, threadId).apply();
    }

    public static void clearCurrentThreadId() {
        // Removing the key instead of writing a value lets the next reader fall back to its own
        // default.
        preferences().edit().remove(KEY_CURRENT_THREAD_ID).apply();
    }

    // Call recording

    /** AppSettings' call record switch: 1 on. */
    public static int getRecordSwitch() {
        // Reads the raw int under the same key that isRecordEnabled checks through AppSettings.
        return getInt(AppSettings.KEY_RECORD_SWITCH, 0);
    }

    public static int getRecordMode() {
        return getInt(KEY_RECORD_MODE, 0);
    }

    /** AppSettings' call record switch, which the settings and RecordDialogActivity turn on. */
    public static boolean isRecordEnabled() {
        return AppSettings.isCallRecordEnabled();
    }

    public static int getRecordScope() {
        return getInt(KEY_RECORD_SCOPE, 0);
    }

    public static boolean isRecordAuthorized() {
        // Authorization and permission have no keys of their own; both end at the record switch,
        // so turning it off clears both.
        return isRecordEnabled();
    }

    public static boolean hasRecordPermission() {
        return isRecordAuthorized();
    }

    public static boolean isRecordLockEnabled() {
        return preferences().getBoolean(KEY_RECORD_LOCK, false);
    }

    public static void setRecordLockEnabled(boolean enabled) {
        preferences().edit().putBoolean(KEY_RECORD_LOCK, enabled).apply();
    }

    public static boolean isGestureLockEnabled() {
        // The gesture lock has no key of its own: it is the record lock under another name, so
        // setting one sets the other.
        return isRecordLockEnabled();
    }

    public static void setGestureLockEnabled(boolean enabled) {
        setRecordLockEnabled(enabled);
    }

    public static int getAutoRecordState() {
        return getInt(KEY_AUTO_RECORD_STATE, 0);
    }

    public static boolean isAutoRecordOn() {
        // Kept under a key separate from getAutoRecordState's int; this class only reads it, and
        // it is false until written.
        return preferences().getBoolean(KEY_AUTO_RECORD_ON, false);
    }
}
