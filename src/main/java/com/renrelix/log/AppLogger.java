package com.renrelix.log;

import android.util.Log;

/**
 * The com.renrelix screens' log: every call takes a tag and a message and writes them to the
 * Android log at the level its name gives.
 */
public class AppLogger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
