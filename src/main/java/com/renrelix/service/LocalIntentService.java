/*
 * Hands each started intent to IntentDispatcher.handleIntent, one at a time, on IntentService's
 * worker thread named "local service".
 */
package com.renrelix.service;

import android.app.IntentService;
import android.content.Intent;

public class LocalIntentService extends IntentService {

    public LocalIntentService() {
        super("local service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        IntentDispatcher.handleIntent(this, intent);
    }
}
