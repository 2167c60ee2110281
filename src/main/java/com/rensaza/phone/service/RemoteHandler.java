package com.rensaza.phone.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0, sent once FakeInnerService is started: RemoteService goes into the foreground under
 * the notification id FakeInnerService used, so the notification goes when FakeInnerService stops.
 */
class RemoteHandler extends Handler {
    private final RemoteService service;

    /**
     * Bound to the main looper, so startForeground runs on the main thread whichever thread sends
     * message 0.
     */
    RemoteHandler(RemoteService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // isForeground keeps a repeated message 0 from calling startForeground again; other
        // message codes are ignored.
        if (msg.what == 0 && !service.isForeground) {
            service.startForeground(FakeInnerService.NOTIFICATION_ID, FakeInnerService.buildNotification(service));
            service.isForeground = true;
        }
    }
}
