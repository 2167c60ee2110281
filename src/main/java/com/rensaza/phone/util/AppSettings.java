/*
 * Reads and writes the app's settings as typed values under fixed keys in one private
 * SharedPreferences file, through small get and put helpers that fetch the file on each call.
 * Writes use apply, so the next read sees a value at once and it reaches disk later. Several
 * public methods are further names for one key, or combine two keys, so changing a key or default
 * moves every name that reads it. Getters fall back to a default when a key was never written.
 */
package com.rensaza.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensaza.phone.main.MainApplication;

/**
 * The app's settings, kept in one SharedPreferences file that PrefsUtil shares. Where two callers
 * name one setting differently (e.g. isOutgoingFloatEnabled and isOutgoingCallDialogEnabled), both
 * read the same key, so a write through one name is seen through the other.
 */
public class AppSettings {

    /**
     * Renaming the file would point every method at a new, empty one, so all settings would read
     * as their defaults.
     */
    static final String PREFS_NAME = "app_settings";

    /**
     * These keys are package-private, unlike those below, so other classes in this package can use
     * them on the same file; the user keys hold strings and the record keys ints, and readers must
     * use the same types.
     */
    static final String KEY_USER_NUMBER = "user_number";
    static final String KEY_USER_FIRST_NAME = "user_first_name";
    static final String KEY_USER_LAST_NAME = "user_last_name";
    static final String KEY_USER_HEAD_URL = "user_head_url";
    /** The call record switch: 1 on, anything else off. */
    static final String KEY_RECORD_SWITCH = "record_switch";
    /** Whether call recording works here: 0 untested, 1 works, -1 does not. */
    static final String KEY_RECORD_STATUS = "record_status";

    /**
     * A key must be read with the type it was written with: SharedPreferences throws
     * ClassCastException when, say, getInt meets a stored string.
     */
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_VERIFY_CODE = "verify_code";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_USER_EXPERIENCE_PROGRAM = "user_experience_program";
    private static final String KEY_REMOTE_CONFIG_LOADED = "remote_config_loaded";
    private static final String KEY_CONTACTS_LOADED = "contacts_loaded";
    private static final String KEY_LOCAL_SERVICE_DISABLED = "local_service_disabled";
    private static final String KEY_LOCAL_TASK_DONE = "local_task_done";
    private static final String KEY_CARD_INITIALIZED = "card_initialized";
    private static final String KEY_CALL_LOG_ENABLED = "call_log_enabled";
    private static final String KEY_HINT_DISABLED = "hint_disabled";
    private static final String KEY_HINT_COUNT = "hint_count";
    private static final String KEY_COMMON_SPAMMER_BLOCK = "common_spammer_block";
    private static final String KEY_HIDDEN_NUMBER_BLOCK = "hidden_number_block";
    private static final String KEY_INTERNATIONAL_NUMBER_BLOCK = "international_number_block";
    private static final String KEY_CONTACTS_DIALOG = "contacts_dialog";
    private static final String KEY_UNKNOWN_CALL_DIALOG = "unknown_call_dialog";
    private static final String KEY_OUTGOING_CALL_DIALOG = "outgoing_call_dialog";
    private static final String KEY_RECORDER_VIEW_SHOWN = "recorder_view_shown";
    private static final String KEY_RECORD_DIALOG_COUNT = "record_dialog_count";
    private static final String KEY_LAST_RECORD_DIALOG_TIME = "last_record_dialog_time";
    private static final String KEY_RECORD_LOAD_MODE = "record_load_mode";
    private static final String KEY_RECORDER_TIPS_SHOWN = "recorder_tips_shown";
    private static final String KEY_DRAG_TIPS_SHOWN = "drag_tips_shown";
    private static final String KEY_RECORDER_X = "recorder_x";
    private static final String KEY_RECORDER_Y = "recorder_y";
    private static final String KEY_FLOAT_VIEW_Y = "float_view_y";

    /** The settings file, which PrefsUtil and DoNotDisturbSettings share. */
    public static SharedPreferences getPreferences() {
        // The platform returns the same cached instance for a given name within the process, so
        // fetching it on every call does not reopen the file.
        return MainApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    private static void putBoolean(String key, boolean value) {
        // apply changes the in-memory copy at once, so the next get sees the value, and writes the
        // file in the background.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    private static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * Synchronized on the class, the read and the write are one step for concurrent callers here,
     * so two increases from 2 give 3 and then 4, not 3 twice.
     */
    private static synchronized void increaseInt(String key) {
        putInt(key, getInt(key, 0) + 1);
    }

    private static String getString(String key) {
        // Null when the key was never written, since no default string is given.
        return getPreferences().getString(key, null);
    }

    private static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    // The user's verified number and profile

    public static String getUserNumber() {
        // Null until setPhoneNumber has stored a number under this same key.
        return getString(KEY_USER_NUMBER);
    }

    public static void setPhoneNumber(String phoneNumber) {
        putString(KEY_USER_NUMBER, phoneNumber);
    }

    public static void setCountryCode(String countryCode) {
        putString(KEY_COUNTRY_CODE, countryCode);
    }

    public static void setVerifyCode(String verifyCode) {
        putString(KEY_VERIFY_CODE, verifyCode);
    }

    public static String getUserFirstName() {
        return getString(KEY_USER_FIRST_NAME);
    }

    public static String getUserLastName() {
        return getString(KEY_USER_LAST_NAME);
    }

    public static void setUserName(String firstName, String lastName) {
        // Both names go in one edit, so a reader never sees a new first name beside an old last
        // name.
        getPreferences().edit().putString(KEY_USER_FIRST_NAME, firstName)
                .putString(KEY_USER_LAST_NAME, lastName).apply();
    }

    public static String getUserHeadUrl() {
        return getString(KEY_USER_HEAD_URL);
    }

    // Start and one-time tasks

    /** The start page and the guide are one screen, shown on the first launch. */
    public static boolean isStartPageShown() {
        // Reads the guide key, so setGuideShown(true) makes this true as well.
        return isGuideShown();
    }

    public static boolean isGuideShown() {
        return getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void setGuideShown(boolean shown) {
        putBoolean(KEY_GUIDE_SHOWN, shown);
    }

    public static void enableUserExperienceProgram() {
        // This method writes only true; isContactServiceEnabled reads this key, so it turns true
        // along with it.
        putBoolean(KEY_USER_EXPERIENCE_PROGRAM, true);
    }

    /** The contact service runs for users who joined the user experience program. */
    public static boolean isContactServiceEnabled() {
        return getBoolean(KEY_USER_EXPERIENCE_PROGRAM, false);
    }

    public static boolean isRemoteConfigLoaded() {
        return getBoolean(KEY_REMOTE_CONFIG_LOADED, false);
    }

    public static boolean isContactsLoaded() {
        return getBoolean(KEY_CONTACTS_LOADED, false);
    }

    public static void setContactsLoaded(boolean loaded) {
        putBoolean(KEY_CONTACTS_LOADED, loaded);
    }

    public static void setRemoteConfigLoaded(boolean loaded) {
        putBoolean(KEY_REMOTE_CONFIG_LOADED, loaded);
    }

    public static boolean isLocalServiceDisabled() {
        return getBoolean(KEY_LOCAL_SERVICE_DISABLED, false);
    }

    public static boolean isLocalTaskDone() {
        return getBoolean(KEY_LOCAL_TASK_DONE, false);
    }

    public static void setLocalTaskDone() {
        putBoolean(KEY_LOCAL_TASK_DONE, true);
    }

    public static boolean isCardInitialized() {
        return getBoolean(KEY_CARD_INITIALIZED, false);
    }

    public static void setCardInitialized() {
        putBoolean(KEY_CARD_INITIALIZED, true);
    }

    // Main page call log and its hint

    public static boolean isCallLogEnabled() {
        // Defaults to true, so the call log shows until setCallLogEnabled(false) is stored.
        return getBoolean(KEY_CALL_LOG_ENABLED, true);
    }

    public static void setCallLogEnabled(boolean enabled) {
        putBoolean(KEY_CALL_LOG_ENABLED, enabled);
    }

    public static boolean isHintDisabled() {
        return getBoolean(KEY_HINT_DISABLED, false);
    }

    public static void setHintDisabled(boolean disabled) {
        putBoolean(KEY_HINT_DISABLED, disabled);
    }

    public static int getHintCount() {
        // Starts at 0 and rises by one per increaseHintCount call.
        return getInt(KEY_HINT_COUNT, 0);
    }

    public static void increaseHintCount() {
        increaseInt(KEY_HINT_COUNT);
    }

    /** From the second showing on, the hint asks the user to try again. */
    public static boolean shouldShowRetry() {
        // Counts 0 and 1 give false and 2 or more give true, so from 0 the first true comes after
        // increaseHintCount has run twice.
        return getHintCount() > 1;
    }

    // Blocking

    /** Blocking the numbers the common spam list names; the other names read the same switch. */
    public static boolean isCommonSpammerBlockEnabled() {
        // Defaults to true: blocking by the common spam list is on until turned off.
        return getBoolean(KEY_COMMON_SPAMMER_BLOCK, true);
    }

    public static void setCommonSpammerBlockEnabled(boolean enabled) {
        putBoolean(KEY_COMMON_SPAMMER_BLOCK, enabled);
    }

    /**
     * This and the next three methods read the same key, so setCommonSpammerBlockEnabled switches
     * all four names at once.
     */
    public static boolean isFirewallEnabled() {
        return isCommonSpammerBlockEnabled();
    }

    public static boolean isBlockSpamEnabled() {
        return isCommonSpammerBlockEnabled();
    }

    public static boolean isAutoBlockEnabled() {
        return isCommonSpammerBlockEnabled();
    }

    public static boolean isCommonBlockListEnabled() {
        return isCommonSpammerBlockEnabled();
    }

    public static boolean isHiddenNumberBlockEnabled() {
        // Off by default, like the international switch.
        return getBoolean(KEY_HIDDEN_NUMBER_BLOCK, false);
    }

    public static void setHiddenNumberBlockEnabled(boolean enabled) {
        putBoolean(KEY_HIDDEN_NUMBER_BLOCK, enabled);
    }

    public static boolean isInternationalNumberBlockEnabled() {
        return getBoolean(KEY_INTERNATIONAL_NUMBER_BLOCK, false);
    }

    public static void setInternationalNumberBlockEnabled(boolean enabled) {
        putBoolean(KEY_INTERNATIONAL_NUMBER_BLOCK, enabled);
    }

    /** Number patterns (hidden or international numbers) are blocked when either switch is on. */
    public static boolean isPatternBlockEnabled() {
        // Hidden on and international off gives true; both off, the default, gives false.
        // isBlockPatternEnabled returns the same value.
        return isHiddenNumberBlockEnabled() || isInternationalNumberBlockEnabled();
    }

    public static boolean isBlockPatternEnabled() {
        return isPatternBlockEnabled();
    }

    // The caller-ID window

    public static boolean isContactsDialogEnabled() {
        // The contacts, unknown-caller and outgoing window switches all default to true, so the
        // caller window shows in each case until its switch is turned off.
        return getBoolean(KEY_CONTACTS_DIALOG, true);
    }

    public static void setContactsDialogEnabled(boolean enabled) {
        putBoolean(KEY_CONTACTS_DIALOG, enabled);
    }

    public static boolean isShowForContactsEnabled() {
        return isContactsDialogEnabled();
    }

    public static boolean isUnknownCallDialogEnabled() {
        return getBoolean(KEY_UNKNOWN_CALL_DIALOG, true);
    }

    public static void setUnknownCallDialogEnabled(boolean enabled) {
        putBoolean(KEY_UNKNOWN_CALL_DIALOG, enabled);
    }

    public static boolean isShowForStrangersEnabled() {
        return isUnknownCallDialogEnabled();
    }

    public static boolean isOutgoingCallDialogEnabled() {
        return getBoolean(KEY_OUTGOING_CALL_DIALOG, true);
    }

    public static void setOutgoingCallDialogEnabled(boolean enabled) {
        putBoolean(KEY_OUTGOING_CALL_DIALOG, enabled);
    }

    public static boolean isOutgoingFloatEnabled() {
        return isOutgoingCallDialogEnabled();
    }

    public static boolean shouldShowDragTips() {
        // True until setDragTipsShown stores the flag; that setter writes only true, so once set
        // this stays false.
        return !getBoolean(KEY_DRAG_TIPS_SHOWN, false);
    }

    public static void setDragTipsShown() {
        putBoolean(KEY_DRAG_TIPS_SHOWN, true);
    }

    public static void saveFloatViewY(int y) {
        putInt(KEY_FLOAT_VIEW_Y, y);
    }

    public static int getFloatViewY(int defaultY) {
        // Returns the caller's default until saveFloatViewY has run; ShowFloatViewTask passes a
        // quarter of the screen height.
        return getInt(KEY_FLOAT_VIEW_Y, defaultY);
    }

    // Call recording

    public static int getRecordSwitch() {
        // Stored as an int, not a boolean: 1 is on, and 0 is both the default and what
        // setCallRecordEnabled(false) writes; isCallRecordEnabled treats any value but 1 as off.
        return getInt(KEY_RECORD_SWITCH, 0);
    }

    public static boolean isCallRecordEnabled() {
        return getRecordSwitch() == 1;
    }

    public static void setCallRecordEnabled(boolean enabled) {
        putInt(KEY_RECORD_SWITCH, enabled ? 1 : 0);
    }

    /** The user allows the recorder window by turning call recording on. */
    public static boolean isRecorderViewAllowed() {
        return isCallRecordEnabled();
    }

    public static boolean shouldShowRecorderView() {
        // Defaults to true when the key is absent.
        return getBoolean(KEY_RECORDER_VIEW_SHOWN, true);
    }

    public static int getRecordStatus() {
        // 0 until a test stores 1 or -1; RecorderHandler compares this value before and after
        // prepareRecording to catch a first test that found recording working, and then prepares
        // again.
        return getInt(KEY_RECORD_STATUS, 0);
    }

    public static void setRecordStatus(int status) {
        putInt(KEY_RECORD_STATUS, status);
    }

    /** A recorder is available once a voice call recording has worked here. */
    public static boolean isRecorderAvailable() {
        // Only status 1 gives true; 0 and -1 both give false.
        return getRecordStatus() == 1;
    }

    public static int getRecordDialogCount() {
        // Starts at 0 and rises by one per increaseRecordDialogCount call.
        return getInt(KEY_RECORD_DIALOG_COUNT, 0);
    }

    public static void increaseRecordDialogCount() {
        increaseInt(KEY_RECORD_DIALOG_COUNT);
    }

    public static long getLastRecordDialogTime() {
        // A long, unlike the int settings, read and written with the same long type by the two
        // methods here; 0 means no time was stored.
        return getPreferences().getLong(KEY_LAST_RECORD_DIALOG_TIME, 0L);
    }

    public static void setLastRecordDialogTime(long time) {
        getPreferences().edit().putLong(KEY_LAST_RECORD_DIALOG_TIME, time).apply();
    }

    public static int getRecordLoadMode() {
        return getInt(KEY_RECORD_LOAD_MODE, 0);
    }

    public static boolean shouldShowRecorderTips() {
        // True until setRecorderTipsShown runs; that setter writes only true, so once set this
        // stays false.
        return !getBoolean(KEY_RECORDER_TIPS_SHOWN, false);
    }

    public static void setRecorderTipsShown() {
        putBoolean(KEY_RECORDER_TIPS_SHOWN, true);
    }

    public static void saveRecorderPosition(int x, int y) {
        // x and y go in one edit, so they are stored together.
        getPreferences().edit().putInt(KEY_RECORDER_X, x).putInt(KEY_RECORDER_Y, y).apply();
    }
}
