package com.renrelix.donotdisturb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.renrelix.donotdisturb.db.CustomListDao;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.PhoneNumberUtil2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The do-not-disturb settings, kept in the app's settings file (app_settings, the one AppSettings
 * and the call monitoring read), and the rule CallMonitorReceiver asks when a call rings: whether
 * do not disturb holds the call now, and with which block method (1 reject automatically, 2 ring
 * silently, 3 pick up).
 */
public class DoNotDisturbSettings {

    private static final String KEY_TURN_ON_NOW = "dnd_turn_on_now";
    private static final String KEY_SCHEDULE_ENABLED = "dnd_schedule_enabled";
    private static final String KEY_RING_REPEATED_CALLS = "dnd_ring_repeated_calls";
    private static final String KEY_BLOCK_METHOD = "dnd_block_method";
    private static final String KEY_REPEAT_DAYS = "dnd_repeat_days";
    private static final String KEY_NEXT_DAY_REPEAT_DAYS = "dnd_next_day_repeat_days";
    private static final String KEY_FROM_HOUR = "dnd_from_hour";
    private static final String KEY_FROM_MINUTE = "dnd_from_minute";
    private static final String KEY_TO_HOUR = "dnd_to_hour";
    private static final String KEY_TO_MINUTE = "dnd_to_minute";
    private static final String KEY_CONTACTS_ALLOWED = "dnd_contacts_allowed";
    private static final String KEY_CUSTOM_LIST_ALLOWED = "dnd_custom_list_allowed";

    /** A second call from one number within this time rings when repeated calls may ring. */
    static final long REPEATED_CALL_INTERVAL = 15 * 60 * 1000L;

    /** When each number's last call was held by do not disturb (normalized number to time). */
    private static final Map<String, Long> heldCalls = new HashMap<String, Long>();

    private static SharedPreferences preferences() {
        return AppSettings.getPreferences();
    }

    public static boolean isTwelveHourFormat(Context context) {
        // Follows the user's system clock setting, not the locale.
        return !DateFormat.is24HourFormat(context);
    }

    public static boolean isTurnOnNow() {
        return preferences().getBoolean(KEY_TURN_ON_NOW, false);
    }

    public static void setTurnOnNow(boolean on) {
        preferences().edit().putBoolean(KEY_TURN_ON_NOW, on).apply();
    }

    public static boolean isScheduleEnabled() {
        return preferences().getBoolean(KEY_SCHEDULE_ENABLED, false);
    }

    public static void setScheduleEnabled(boolean enabled) {
        preferences().edit().putBoolean(KEY_SCHEDULE_ENABLED, enabled).apply();
    }

    public static boolean isRingRepeatedCalls() {
        return preferences().getBoolean(KEY_RING_REPEATED_CALLS, true);
    }

    public static void setRingRepeatedCalls(boolean ring) {
        preferences().edit().putBoolean(KEY_RING_REPEATED_CALLS, ring).apply();
    }

    public static int getBlockMethod() {
        // Defaults to 2, ring silently.
        return preferences().getInt(KEY_BLOCK_METHOD, 2);
    }

    public static void setBlockMethod(int method) {
        preferences().edit().putInt(KEY_BLOCK_METHOD, method).apply();
    }

    /** The mode is the block method under another name (3, pick up, needs notification access). */
    public static void setMode(int mode) {
        // Same key as the block method, so the two setters overwrite each other.
        setBlockMethod(mode);
    }

    /** The selected Calendar days; "-1" stands for every day, and is the default. */
    public static String[] getRepeatDays() {
        // Stored as a comma list of Calendar days: {2, 3, 4} is saved as "2,3,4".
        return preferences().getString(KEY_REPEAT_DAYS, "-1").split(",");
    }

    public static void setRepeatDays(Integer[] days) {
        preferences().edit().putString(KEY_REPEAT_DAYS, TextUtils.join(",", days)).apply();
    }

    /** The days after the selected ones, on which a window that ends the next day goes on. */
    static String[] getNextDayRepeatDays() {
        // The empty default splits into {""}, which matches no day, so a window past midnight has
        // no next-day part until those days are saved.
        return preferences().getString(KEY_NEXT_DAY_REPEAT_DAYS, "").split(",");
    }

    public static void setNextDayRepeatDays(Integer[] days) {
        preferences().edit().putString(KEY_NEXT_DAY_REPEAT_DAYS, TextUtils.join(",", days)).apply();
    }

    public static int getFromHour(Context context) {
        // The default window runs from 22:00 to 07:00, so it crosses midnight.
        return preferences().getInt(KEY_FROM_HOUR, 22);
    }

    public static int getFromMinute(Context context) {
        return preferences().getInt(KEY_FROM_MINUTE, 0);
    }

    public static int getToHour(Context context) {
        return preferences().getInt(KEY_TO_HOUR, 7);
    }

    public static int getToMinute(Context context) {
        return preferences().getInt(KEY_TO_MINUTE, 0);
    }

    public static void setFromTime(int hour, int minute) {
        preferences().edit().putInt(KEY_FROM_HOUR, hour).putInt(KEY_FROM_MINUTE, minute).apply();
    }

    public static void setToTime(int hour, int minute) {
        preferences().edit().putInt(KEY_TO_HOUR, hour).putInt(KEY_TO_MINUTE, minute).apply();
    }

    public static boolean isContactsAllowed() {
        return preferences().getBoolean(KEY_CONTACTS_ALLOWED, true);
    }

    public static void setContactsAllowed(boolean allowed) {
        preferences().edit().putBoolean(KEY_CONTACTS_ALLOWED, allowed).apply();
    }

    public static boolean isCustomListAllowed() {
        return preferences().getBoolean(KEY_CUSTOM_LIST_ALLOWED, true);
    }

    public static void setCustomListAllowed(boolean allowed) {
        preferences().edit().putBoolean(KEY_CUSTOM_LIST_ALLOWED, allowed).apply();
    }

    private static boolean contains(String[] days, int day) {
        for (String stored : days) {
            // Compares text, so stored days must be the plain decimal form that TextUtils.join
            // writes.
            if (String.valueOf(day).equals(stored)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether do not disturb is on at this time: turned on now, or inside the schedule. A window
     * whose end is at or before its start ends the next day, on the days saved for the next day.
     */
    public static boolean isInEffect(Context context, Calendar now) {
        if (isTurnOnNow()) {
            return true;
        }
        if (!isScheduleEnabled()) {
            return false;
        }
        String[] days = getRepeatDays();
        // "-1" also stands for every day in the next-day part.
        boolean everyDay = contains(days, -1);
        int day = now.get(Calendar.DAY_OF_WEEK);
        // Minutes since midnight: 22:30 gives 1350.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = getFromHour(context) * 60 + getFromMinute(context);
        int to = getToHour(context) * 60 + getToMinute(context);
        // Same-day window, start inclusive and end exclusive: 09:00 to 17:00 holds at 540 but not
        // at 1020.
        if (from < to) {
            return (everyDay || contains(days, day)) && minutes >= from && minutes < to;
        }
        // A start equal to the end counts as crossing midnight, which covers the whole day.
        // Example: 22:00 (1320) to 07:00 (420). At 23:00 (1380) today's selected days count; at
        // 06:00 (360) the next-day days count, so a selected Monday night needs Tuesday in the
        // next-day list.
        if (minutes >= from) {
            return everyDay || contains(days, day);
        }
        return minutes < to && (everyDay || contains(getNextDayRepeatDays(), day));
    }

    /**
     * Whether do not disturb holds this ringing call: it is in effect and the number is not let
     * through (a contact, a number on the custom list, or a repeated call, each when allowed).
     */
    public static boolean shouldHold(Context context, String number, long time) {
        // Judged at the ringing time passed in, not the current clock.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        // A call with no number is never held.
        if (TextUtils.isEmpty(number) || !isInEffect(context, now)) {
            return false;
        }
        String normalized = PhoneNumberUtil2.normalize(number);
        // Both checks get the number as it rang; CustomListDao normalizes it itself.
        if (isContactsAllowed() && CallLogManager.isContact(number)) {
            return false;
        }
        if (isCustomListAllowed() && CustomListDao.contains(context, number)) {
            return false;
        }
        // heldCalls is static and shared; the lock keeps read, put and remove together.
        synchronized (heldCalls) {
            Long last = heldCalls.get(normalized);
            // The time is recorded before the check, even when repeated calls may not ring, so a
            // held call starts the interval.
            heldCalls.put(normalized, time);
            // Held at 10:00, the same number again at 10:14 rings (14 minutes, up to 15 allowed).
            // The entry is dropped, so a third call at 10:16 is held and starts a new interval.
            if (isRingRepeatedCalls() && last != null && time - last <= REPEATED_CALL_INTERVAL) {
                heldCalls.remove(normalized);
                return false;
            }
        }
        return true;
    }

    /**
     * Picks up the ringing call (block method 3); CallMonitorReceiver then ends it as a blocked
     * call. Android 8 and later let an app with the ANSWER_PHONE_CALLS permission do so.
     */
    public static void pickUp(Context context) {
        // acceptRingingCall exists from API 26; earlier releases leave the call ringing.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (telecomManager != null) {
                telecomManager.acceptRingingCall();
            }
        } catch (SecurityException e) {
            // Thrown without ANSWER_PHONE_CALLS; the call is then left ringing.
            e.printStackTrace();
        }
    }
}
