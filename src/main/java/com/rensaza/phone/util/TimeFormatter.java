package com.rensaza.phone.util;

import android.text.format.DateUtils;

/**
 * Says how long ago a time was, e.g. "5 minutes ago".
 */
public class TimeFormatter {

    public static String formatRelativeTime(long time, long now) {
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.SECOND_IN_MILLIS).toString();
    }

    public static String formatElapsed(long time, long now) {
        return formatRelativeTime(time, now);
    }
}
