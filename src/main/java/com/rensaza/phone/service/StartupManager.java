package com.rensaza.phone.service;

import android.content.Context;
import android.content.Intent;

import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.model.JobScheduler;

/**
 * What the app starts on its own, at boot or when the charger is plugged in: the call watcher
 * RemoteService, and the periodic jobs.
 */
public class StartupManager {

    private static StartupManager instance;

    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    public void start() {
        Context context = MainApplication.getInstance().getApplicationContext();
        // RemoteService is started only when it is not already running; the jobs are scheduled on
        // every call.
        if (!RemoteService.isRunning()) {
            context.startService(new Intent(context, RemoteService.class));
        }
        JobScheduler.getInstance().schedule();
    }
}
