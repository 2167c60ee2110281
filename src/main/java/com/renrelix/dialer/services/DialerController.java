package com.renrelix.dialer.services;

import android.content.Context;

import com.rensaza.phone.service.StartupManager;

/**
 * What DialerService and DialerJobService run: keep the app's call watching going. start does
 * what the app does at boot (StartupManager: RemoteService running, the periodic jobs scheduled).
 */
public class DialerController {
    private Context context;

    public void init(Context context) {
        // The application context is kept, so an activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public void start(Context context) {
        // start works without a prior init.
        if (this.context == null) {
            init(context);
        }
        StartupManager.getInstance().start();
    }

    public void release(Context context) {
        this.context = null;
    }
}
