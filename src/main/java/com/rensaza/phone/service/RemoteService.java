/*
 * Runs as a bindable service that listens to call state and hands clients a RemoteBinder, keeping
 * their callbacks in a RemoteCallbackList. onCreate sets the static running flag and starts the
 * call-state listener. On API 18 and later it also starts FakeInnerService and posts a delayed
 * message; below that it calls startForeground with an empty Notification. onDestroy undoes each
 * step. Start requests do no work.
 */
package com.rensaza.phone.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.rensaza.phone.base.BaseService;
import com.rensaza.phone.main.RemoteBinder;
import com.rensaza.phone.main.RemoteCallback;

public class RemoteService extends BaseService {

    /**
     * kill in onDestroy unregisters every callback and makes later registrations fail.
     */
    final RemoteCallbackList<RemoteCallback> callbacks = new RemoteCallbackList<RemoteCallback>();

    /**
     * Static, so isRunning answers without a service reference. It is true from onCreate until
     * onDestroy.
     */
    private static boolean isRunning = false;

    boolean isForeground;

    private final PhoneStateListenerImpl phoneStateListener = new PhoneStateListenerImpl(this);

    private Handler delayHandler = new RemoteHandler(this);

    private final RemoteBinder binder = new RemoteBinderImpl(this);

    /**
     * Passing LISTEN_NONE removes the listener, which onDestroy relies on.
     */
    final void listenPhoneState(int events) {
        TelephonyManager telephonyManager = getTelephonyManager();
        telephonyManager.listen(phoneStateListener, events);
    }

    public static boolean isRunning() {
        return isRunning;
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        listenPhoneState(PhoneStateListener.LISTEN_CALL_STATE);
        if (Build.VERSION.SDK_INT >= 18) {
            startService(new Intent(this, FakeInnerService.class));
            // RemoteHandler receives message 0 ten milliseconds after the helper service is
            // requested.
            delayHandler.sendEmptyMessageDelayed(0, 10);
        } else {
            Notification notification = new Notification();
            startForeground(FakeInnerService.NOTIFICATION_ID, notification);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {

        callbacks.kill();
        listenPhoneState(PhoneStateListener.LISTEN_NONE);
        isRunning = false;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored. START_STICKY has the system recreate the service after it is
        // killed.
        return START_STICKY;
    }

}
