/*
 * Builds a bare notification on a minimum-importance channel and uses it to enter and at once
 * leave the foreground. onCreate does all the work, so starting the service is the only call a
 * caller needs to make.
 */
package com.rensaza.phone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.rensaza.callerid.R;

/**
 * Goes into the foreground with RemoteService's notification id and stops right away, which
 * takes the notification away while RemoteService stays in the foreground under the same id.
 */
public class FakeInnerService extends Service {
    /**
     * Package-visible so RemoteService can use the same id; the notification is only taken away
     * when both use this value.
     */
    static final int NOTIFICATION_ID = 100010;
    private static final String CHANNEL_ID = "call_state";

    static Notification buildNotification(Context context) {
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating a channel whose id already exists
        // does not add a second one, so this can run on every build.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, buildNotification(this));
        // stopForeground(true) removes the notification together with the foreground state, and
        // stopSelf then ends the service, which has nothing left to do.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
