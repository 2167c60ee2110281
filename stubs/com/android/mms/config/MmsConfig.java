package com.android.mms.config;

/**
 * Stand-in for the platform Messaging app's MMS configuration (com.android.mms.config.MmsConfig,
 * not served by any registry). It holds only the setting the app reads: whether MMS messages are
 * downloaded without asking, on by default as in the platform app.
 */
public class MmsConfig {
    private static final MmsConfig INSTANCE = new MmsConfig();
    private final boolean autoDownloadEnabled = true;

    public static MmsConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAutoDownloadEnabled() {
        return autoDownloadEnabled;
    }
}
