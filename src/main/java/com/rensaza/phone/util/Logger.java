package com.rensaza.phone.util;

import android.util.Log;

/**
 * Logging over android.util.Log, the one log that LogUtil and com.renrelix's AppLogger stand on:
 * every call takes a tag and a message and writes them at the level its name gives.
 */
public class Logger {

    public static void verbose(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so every method logs something
        // for it.
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * d and log are other names for debug.
     */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
