package com.renrelix.service;

import android.content.Context;
import android.content.Intent;

import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.CallIdGenerator;
import com.rensaza.phone.util.ContactUpdater;

/**
 * The work of LocalIntentService and LocalJobIntentService, the com.renrelix versions of the
 * program's LocalService: the one-time contact update, once CallIdGenerator is ready. It is marked
 * done only after it ran, so a not-ready attempt is tried again with the next intent.
 */
public class IntentDispatcher {

    public static void handleIntent(Context context, Intent intent) {
        // Checked on every intent, so once the task is done later intents do nothing. If update
        // throws, the task is not marked done and runs again with the next intent.
        if (!AppSettings.isLocalTaskDone() && CallIdGenerator.isReady(context.getApplicationContext())) {
            ContactUpdater.getInstance().update();
            AppSettings.setLocalTaskDone();
        }
    }
}
