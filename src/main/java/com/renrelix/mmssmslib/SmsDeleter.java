package com.renrelix.mmssmslib;

import android.content.Context;
import android.net.Uri;

/**
 * Deletes messages (an SMS or MMS by its Uri) from the host's store.
 */
public class SmsDeleter {
    private static SmsDeleter instance;
    private final Context context;

    private SmsDeleter(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SmsDeleter getInstance(Context context) {
        if (instance == null) {
            instance = new SmsDeleter(context);
        }
        return instance;
    }

    public int delete(Uri messageUri) {
        // Returns the number of rows the provider deleted, which is 0 when none matched.
        return context.getContentResolver().delete(messageUri, null, null);
    }
}
