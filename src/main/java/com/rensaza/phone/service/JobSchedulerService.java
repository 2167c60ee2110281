/*
 * Runs the app's scheduled jobs inline when the system fires a job. Returning false marks the work
 * finished, and false from onStopJob asks for no retry.
 */
package com.rensaza.phone.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.rensaza.phone.model.JobScheduler;

@TargetApi(21)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        JobScheduler.getInstance().runJobs();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
