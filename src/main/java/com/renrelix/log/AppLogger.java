package com.renrelix.log;

import com.rensaza.phone.util.Logger;

/**
 * The com.renrelix screens' log: the program's Logger under the name they use.
 */
public class AppLogger extends Logger {

    public static void logError(String tag, String message) {
        // Only forwards to Logger.error, with the tag and message unchanged.
        error(tag, message);
    }
}
