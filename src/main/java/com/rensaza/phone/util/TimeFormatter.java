package com.rensaza.phone.util;

import com.renrelix.util.TimeFormatUtil;

/**
 * Says how long ago a time was, e.g. "5 minutes ago": TimeFormatUtil under the name the program's
 * screens use.
 */
public class TimeFormatter extends TimeFormatUtil {

    /**
     * The text form of formatRelativeTime, for screens that need a String.
     */
    public static String formatElapsed(long time, long now) {
        return formatRelativeTime(time, now).toString();
    }
}
