/*
 * Checks the app's startup receivers: the boot broadcast, the job alarm action and the SDK's
 * black-number sync. Each broadcast goes to the app's own package, and the main looper is idled so
 * the receivers have run before the started services, pending jobs and block list are read.
 */
package com.rensaza.phone.reveiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.service.JobSchedulerService;
import com.rensaza.phone.service.RemoteService;
import com.rensaza.phone.util.PhoneNumberUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns true if the broadcast led to a start of RemoteService. Earlier starts are cleared
     * first so they do not count, and other started services are drained and skipped.
     */
    private boolean broadcastStartsCallWatcher(Intent intent) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (RemoteService.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootAlarmAndSyncReceiversStartWhatTheyName() {
        // Boot: the call watcher, and the hourly job with JobSchedulerService.
        assertTrue(broadcastStartsCallWatcher(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        // Takes the first pending job, expecting the boot broadcast to have scheduled it.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // The job alarm runs the jobs, which start the call watcher again.
        assertTrue(broadcastStartsCallWatcher(new Intent("com.rensaza.job.action")));

        // Sync: a number the SDK sends as black goes on the block list, and off it again.
        String number = "+13035550188";
        app.sendBroadcast(new Intent("com.rensaza.sdk.black").setPackage(app.getPackageName())
                .putExtra("BLACK_NUMBER", number));
        shadowOf(Looper.getMainLooper()).idle();
        // isBlack is asked with the normalized form of the number that was sent as BLACK_NUMBER.
        assertTrue(BlockListManager.getInstance().isBlack(PhoneNumberUtil2.normalize(number)));
        // The same number with BLACK_TYPE false takes it off the list again; the first broadcast,
        // without that extra, put it on.
        app.sendBroadcast(new Intent("com.rensaza.sdk.black").setPackage(app.getPackageName())
                .putExtra("BLACK_NUMBER", number).putExtra("BLACK_TYPE", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BlockListManager.getInstance().isBlack(PhoneNumberUtil2.normalize(number)));
    }
}
