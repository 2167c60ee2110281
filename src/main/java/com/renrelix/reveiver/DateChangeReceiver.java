/*
 * Posts a call report notification when this app's own "data_change" broadcast arrives.
 * sendDataChangeBroadcast sends the broadcast with an is_all flag. onReceive reads the flag back
 * and hands it to showDataNotification. That method posts for every is_all broadcast, but for the
 * other kind only on the first day of the month. The monthly text names the previous month through
 * getPreviousMonthName, and tapping the notification opens MainActivity with a "date" extra.
 */
package com.renrelix.reveiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.rensaza.phone.util.Analytics;
import com.renrelix.util.AudioPlayer;
import com.rensaza.callerid.R;
import com.rensaza.phone.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Receives the custom "data_change" broadcast and posts a call report notification that opens
 * MainActivity.
 */
public class DateChangeReceiver extends BroadcastReceiver {
    /**
     * Day of month in the default time zone, from 1 to 31.
     */
    private int getDayOfMonth(){
        Calendar instance = Calendar.getInstance();
        return instance.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A null context makes this do nothing; setPackage limits delivery to receivers in this app's
     * own package.
     */
    public static void sendDataChangeBroadcast(Context context, boolean is_all) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction("com.renrelix.receiver.data_change");
            i.setPackage(context.getPackageName());
            i.putExtra("is_all", is_all);
            context.sendBroadcast(i);
        }
    }

    private String getPreviousMonthName() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        if (month == Calendar.FEBRUARY) {
            // Month 12 is out of range; the lenient calendar rolls it over to January
            cal.set(Calendar.MONTH, 12);
        } else {
            // January is 0, so this gives -1, which the lenient calendar rolls back to December of
            // the previous year.
            month -= 1;
            cal.set(Calendar.MONTH, month);
        }
        Date time = cal.getTime();
        // "MMM" gives the abbreviated month name, such as "Jan", in the locale that
        // AudioPlayer.getLocale() returns.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM", AudioPlayer.getLocale());
        return formatter.format(time);
    }

    private void showDataNotification(Context context, boolean is_all) {
        // Monthly reports post only on day 1, while is_all reports post on any day.
        if (!is_all&& getDayOfMonth()!=1 )
            return;
        NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists with the same id does not add a second one,
            // so this can run on every post.
            channelManager.createNotificationChannel(new NotificationChannel("call_report", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call_report");
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(context.getString(R.string.app_name));
        String text="";
        if(is_all){
            text=context.getString(R.string.txt_notification_phone_story_all);
        }else{
            text=context.getString(R.string.txt_notification_phone_story);
            // Every "%" in the string is replaced by the previous month's short name.
            text = text.replace("%", getPreviousMonthName());
        }
        builder.setTicker(text);
        builder.setContentText(text);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key","date");
        // Request code 0 with only FLAG_IMMUTABLE, so every post shares one PendingIntent, and its "key"
        // extra is always "date".
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_logo_statusbar_alpha);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Analytics.sendEvent("phonestory","noti","view");
        // The id is fixed at 74529, so each new report replaces one still on screen instead of
        // adding another.
        notificationManager
                .notify(74529, builder.build());

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.renrelix.receiver.data_change".equals(action)) {
            // A broadcast without the extra is treated as a monthly report.
            boolean is_all = intent.getBooleanExtra("is_all", false);
            showDataNotification(context, is_all);
        }
    }
}
