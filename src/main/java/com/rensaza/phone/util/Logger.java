package com.rensaza.phone.util;

import android.util.Log;

/**
 * The app's logging calls, written to the platform log under the given tag.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
