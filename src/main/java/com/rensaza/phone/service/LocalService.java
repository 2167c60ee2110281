/*
 * Performs a one-time contact update on the IntentService worker thread. The update runs only
 * while the done flag is unset and the call id generator reports ready; the flag is then set, so
 * later intents do nothing.
 */
package com.rensaza.phone.service;

import android.app.IntentService;
import android.content.Intent;

import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.CallIdGenerator;
import com.rensaza.phone.util.ContactUpdater;

public class LocalService extends IntentService {

    public LocalService() {
        super("LocalService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!AppSettings.isLocalTaskDone()
                && CallIdGenerator.isReady(MainApplication.getInstance().getApplicationContext())) {
            ContactUpdater.getInstance().update();
            AppSettings.setLocalTaskDone();
        }
    }

}
