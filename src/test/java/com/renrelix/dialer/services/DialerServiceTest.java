/*
 * Checks that starting DialerService makes it start RemoteService.
 */
package com.renrelix.dialer.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rensaza.phone.service.RemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialerServiceTest {

    @Test
    public void startingTheDialerServiceKeepsTheCallWatcherRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // Services recorded earlier are cleared, so the next started service can only come from
        // this startCommand.
        shadowOf(app).clearStartedServices();
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RemoteService.class.getName(), started.getComponent().getClassName());
    }
}
