/*
 * JobService that owns one DialerController for its lifetime: the controller is created and
 * initialized in onCreate, started on each job and released in onDestroy.
 */
package com.renrelix.dialer.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

@TargetApi(21)
public class DialerJobService extends JobService {
  private DialerController dialerController;

  @Override public void onCreate() {
    super.onCreate();
    dialerController = new DialerController();
    dialerController.init(DialerJobService.this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    dialerController.release(DialerJobService.this);
  }

  @Override public boolean onStartJob(JobParameters params) {
    dialerController.start(this);
    // Returning false tells JobScheduler the work is done when this method returns.
    return false;
  }

  @Override public boolean onStopJob(JobParameters params) {
    // Returning false tells JobScheduler not to reschedule a job that is stopped early.
    return false;
  }
}
