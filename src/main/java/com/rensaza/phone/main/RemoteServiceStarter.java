package com.rensaza.phone.main;

import android.content.Intent;

import com.rensaza.phone.service.RemoteService;

/**
 * Other processes than the main one only make sure the call-state service runs.
 */
class RemoteServiceStarter implements Runnable {
    private final MainApplication application;

    RemoteServiceStarter(MainApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // startService on a running service would only deliver another start command; this check
        // avoids that.
        if (!RemoteService.isRunning()) {
            application.startService(new Intent(application, RemoteService.class));
        }
    }
}
