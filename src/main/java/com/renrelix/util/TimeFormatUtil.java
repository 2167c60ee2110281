package com.renrelix.util;

import android.text.format.DateUtils;

/**
 * Times for the call lists: how long ago a call was, and how long it lasted.
 */
public class TimeFormatUtil {

    /**
     * "5 minutes ago", "Yesterday", or the date for older calls.
     */
    public static CharSequence formatRelativeTime(long time, long now) {
        // The resolution is one minute, so differences under a minute are never shown in seconds.
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long millis) {
        // Millis are cut to whole seconds: 61,999 ms shows "1:01".
        return DateUtils.formatElapsedTime(millis / 1000);
    }
}
