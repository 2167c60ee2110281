package com.renrelix.callmonitor.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notifications of new messages, one per conversation (its thread id is the notification id).
 */
public class SmsNotifier {

    /**
     * The id is the conversation's thread id. Cancelling when no notification is shown does
     * nothing.
     */
    public static void cancelNotification(Context context, int threadId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(threadId);
    }
}
