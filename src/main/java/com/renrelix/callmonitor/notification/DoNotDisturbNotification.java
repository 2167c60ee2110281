/*
 * Posts and removes one ongoing low-importance notification for do not disturb. show builds the
 * channel, the tap intent and the notification each time, and cancel removes the notification by
 * the same id.
 */
package com.renrelix.callmonitor.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renrelix.donotdisturb.DoNotDisturbActivity;
import com.rensaza.callerid.R;

/**
 * The ongoing notification that says do not disturb is on; a tap opens the do-not-disturb
 * screen, which counts it as coming from the notification.
 */
public class DoNotDisturbNotification {
    /**
     * Used both as the notification id and as the pending intent's request code, so a second show
     * replaces the first instead of adding another.
     */
    public static final int NOTIFICATION_ID = 74530;
    static final String CHANNEL_ID = "do_not_disturb";

    public static void show(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26, and creating one that already exists leaves its settings as
        // they are.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.find_fragment_donot_disturb), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, DoNotDisturbActivity.class);
        intent.putExtra("fromNotification", true);
        // NEW_TASK is needed when the context is not an activity, and SINGLE_TOP reuses the screen
        // if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // The user cannot swipe it away, so only cancel removes it.
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_logo_statusbar_alpha);
        builder.setContentTitle(context.getString(R.string.find_fragment_donot_disturb));
        builder.setContentText(context.getString(R.string.do_not_disturb_notification_text));
        builder.setContentIntent(contentIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
