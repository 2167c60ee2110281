/*
 * Registers the hourly work with the platform and runs it when it fires. schedule() uses the
 * platform job scheduler on API 21 and later, and otherwise an inexact repeating RTC alarm.
 * runJobs() restarts RemoteService when it is not running and forces a call log read. This class
 * shares its simple name with android.app.job.JobScheduler, so that type is written fully
 * qualified.
 */
package com.rensaza.phone.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.reveiver.JobAlarmReceiver;
import com.rensaza.phone.service.JobSchedulerService;
import com.rensaza.phone.service.RemoteService;

/**
 * The app's periodic work, run every hour by the system's job scheduler (JobSchedulerService) or,
 * before API 21, by an alarm (JobAlarmReceiver): it starts the call watcher RemoteService again
 * when it is not running, and has the call log read again.
 */
public class JobScheduler {

    /**
     * The job id and the alarm's request code are the same. Scheduling again therefore replaces
     * the earlier job or alarm instead of adding a second one.
     */
    private static final int JOB_ID = 1001;
    private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;

    private static JobScheduler instance;

    public static synchronized JobScheduler getInstance() {
        if (instance == null) {
            instance = new JobScheduler();
        }
        return instance;
    }

    public void schedule() {
        Context context = MainApplication.getInstance().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.app.job.JobScheduler scheduler =
                    (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The job is not persisted, so after a reboot it is gone until schedule() runs again.
            JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class))
                    .setPeriodic(INTERVAL)
                    .setPersisted(false)
                    .build();
            scheduler.schedule(job);
        } else {
            Intent intent = new Intent(context, JobAlarmReceiver.class);
            intent.setAction("com.rensaza.job.action");
            PendingIntent operation = PendingIntent.getBroadcast(context, JOB_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device, so a due alarm waits for the next wake. The first run
            // comes one interval after scheduling.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL,
                    INTERVAL, operation);
        }
    }

    public void runJobs() {
        Context context = MainApplication.getInstance().getApplicationContext();
        if (!RemoteService.isRunning()) {
            context.startService(new Intent(context, RemoteService.class));
        }
        // true goes through CallLogRepository.sync(), so a read already running reads once more
        // instead of skipping this one.
        CallLogManager.getInstance().refresh(true);
    }
}
