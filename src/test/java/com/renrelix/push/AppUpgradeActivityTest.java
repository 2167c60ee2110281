/*
 * Checks the app's update path against a local AppServer that publishes version 2 with a 1000-byte
 * payload. The upgrade screen's button starts DownloadService with function 0, and running that
 * service opens UpdateActivity for version 2. The server is stopped in finally even when an
 * assertion fails.
 */
package com.renrelix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rensaza.callerid.R;
import com.rensaza.downloadlibrary.DownloadService;
import com.rensaza.downloadlibrary.UpdateActivity;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.util.ServerConfig;
import com.rensaza.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeActivityTest {

    @Test
    public void updateButtonStartsTheUpdateCheckWhichOpensTheUpdateScreen() throws Exception {
        AppServer server = AppServer.start();
        try {
            // Points the app's static server address at the local server before any screen is
            // built.
            ServerConfig.baseUrl = server.baseUrl();
            server.update.publish(2, "Faster lookups", new byte[1000]);
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(BaseCompatActivity.class).setup();
            AppUpgradeActivity upgrade = Robolectric.buildActivity(AppUpgradeActivity.class).setup().get();
            shadowOf(app).clearStartedServices(); // the services the application starts itself

            upgrade.findViewById(R.id.btn_ok).performClick();
            assertTrue(upgrade.isFinishing());
            Intent check = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), check.getComponent().getClassName());
            // The -1 default tells a missing extra apart from function 0.
            assertEquals(0, check.getIntExtra("function", -1));

            // Runs the service's intent on the test thread; idling then lets the screen it opens
            // be started.
            Robolectric.buildIntentService(DownloadService.class, check).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(UpdateActivity.class.getName(), opened.getComponent().getClassName());
            // The version passed on is the one published above.
            assertEquals(2, opened.getIntExtra("version", 0));
        } finally {
            server.stop();
        }
    }
}
