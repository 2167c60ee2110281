/*
 * Sends the date-change broadcast and checks that it leaves a posted notification with the call
 * report text, whose tap opens MainActivity.
 */
package com.renrelix.reveiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.rensaza.phone.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateChangeReceiverTest {

    @Test
    public void dataChangeBroadcastPostsTheCallReportNotificationOpeningTheCalls() {
        Application app = RuntimeEnvironment.getApplication();
        DateChangeReceiver.sendDataChangeBroadcast(app, true);
        // Idles so work the broadcast queued on the main thread runs before the notification
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id the code posts it under; null would mean nothing was posted with
        // that id.
        Notification notification = shadowOf(manager).getNotification(74529);
        assertNotNull(notification);
        assertEquals("Your phone story is ready. Tap to see your calls.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one wrapped in the notification's PendingIntent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
