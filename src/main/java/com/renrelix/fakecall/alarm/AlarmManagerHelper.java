/*
 * Schedules and cancels exact wall-clock alarms that fire broadcasts, and routes each received
 * broadcast to a handler chosen by AlarmDispatcher. Callers get an instance through create and
 * then call setAlarm and cancelAlarm. Both calls must use the same request code and an equivalent
 * intent, because AlarmManager identifies an alarm by its PendingIntent.
 */
package com.renrelix.fakecall.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renrelix.log.AppLogger;

public class AlarmManagerHelper {
    private AlarmManager alarmManager;
    private Context context;
    private Intent defaultIntent;

    private AlarmManagerHelper(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Used by setAlarm whenever it is given a null intent.
        defaultIntent = new Intent();
        defaultIntent.setAction("com.renrelix.alarm.fakecall");
    }

    public static AlarmManagerHelper create(Context context) {
        return new AlarmManagerHelper(context);
    }


    public Intent getDefaultIntent() {
        return defaultIntent;
    }

    public void cancelAlarm(int requestCode, Intent intent) {

        AppLogger.log("AlarmManagerHelper", " setAlarm cancelAlarm " + requestCode);
        // Cancels only if this PendingIntent matches the scheduled one: the same request code, and
        // an intent equal by action, data, type, class and categories. Extras are ignored in this
        // match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);

    }

    public void setAlarm(long futureInMillis, int requestCode, Intent indent) {
        AppLogger.log("AlarmManagerHelper", " setAlarm triggerAtMillis " + futureInMillis + " requestCode " + requestCode);
        PendingIntent pendingIntent = null;
        if (indent != null) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, indent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, defaultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Drops any alarm already registered with this PendingIntent before the new time is set.
        alarmManager.cancel(pendingIntent);

        // RTC_WAKEUP reads futureInMillis as epoch time and wakes the device. From API 23 the
        // alarm may also fire in Doze, and from API 19 setExact keeps the time exact. Older
        // releases use plain set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        }

    }

    /**
     * 闹钟接收器
     */
    public static class AlarmBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Any exception from the handler lookup or from handling is caught and printed, so
                // it does not escape onReceive.
                AlarmDispatcher.getHandler(intent).handle(context, intent);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }
}
