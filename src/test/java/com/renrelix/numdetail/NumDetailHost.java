package com.renrelix.numdetail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;

import com.renrelix.privacycall.HostCallLog;
import com.rensaza.phone.dao.FantasticFourContentProvider;
import com.rensaza.phone.database.DaoSessionHolder;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.ServerConfig;
import com.rensaza.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/**
 * What the number page tests share: the host's call log (a plain provider over one table), the
 * server stand-in, the phone permissions, and a way to let the pages' background work finish.
 */
public class NumDetailHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final AppServer server;

    public NumDetailHost() throws Exception {
        // The server is started per host, and each test stops it through stop() in its teardown.
        server = AppServer.start();
        // This is set before any page starts, so every request goes to this test's server.
        ServerConfig.baseUrl = server.baseUrl();
        // The app's number provider keeps the session of the first test of the run in a static
        // field; this test's database is the one the rest of the app writes to.
        FantasticFourContentProvider.daoSession = DaoSessionHolder.getInstance(app).getSession();
        // Registered under the call log authority, so CallLog.Calls.CONTENT_URI queries reach
        // HostCallLog.
        Robolectric.setupContentProvider(HostCallLog.class, CallLog.AUTHORITY);
        // Granted up front, so the pages' permission checks pass without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
    }

    /** Adds a call to the host's call log. */
    public void call(String number, int type, long date) {
        HostCallLog.add(number, null, type, date, 30);
    }

    public int callCount() {
        // With no projection or selection this counts every row in the log, whatever the number.
        try (Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Starts the activity and shows it, holding the background work until it shows (as on a
     * phone, where the page is on screen before its loads come back), then lets the work finish.
     */
    public <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        final CountDownLatch hold = new CountDownLatch(1);
        // This task is queued before the activity exists and blocks on the latch, so work queued
        // during setup waits behind it.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await() cleared.
                    Thread.currentThread().interrupt();
                }
            }
        });
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Released only after setup() has returned, so the page is already visible when its loads
        // complete.
        hold.countDown();
        settle();
        return activity;
    }

    /** Runs the main looper and the background work until both are quiet. */
    public void settle() throws Exception {
        // Six rounds allow up to six hand-offs between main-thread posts and background tasks; a
        // longer chain needs more rounds.
        for (int round = 0; round < 6; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Waiting on an empty task's get() lets the background work queued ahead of it run
            // first.
            BackgroundExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            // Idles again to run what that background work posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void stop() {
        server.stop();
    }
}
