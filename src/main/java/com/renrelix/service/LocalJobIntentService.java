/*
 * Hands each enqueued work intent to IntentDispatcher.handleIntent on JobIntentService's
 * background thread, with this service as context.
 */
package com.renrelix.service;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

public class LocalJobIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        IntentDispatcher.handleIntent(this, intent);
    }
}
