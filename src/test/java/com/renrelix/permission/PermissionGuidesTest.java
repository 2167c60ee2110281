/*
 * Robolectric tests for two permission guide pages. The notification guide opens the notification
 * listener settings and floats a guide view over them. Once the app's listener shows up in the
 * secure setting and the page resumes, the floating view goes away and the page finishes. The SMS
 * guide opens this app's details settings and finishes when the user comes back. The close control
 * of each page finishes it.
 */
package com.renrelix.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrelix.service.CallerNotificationListenerService;
import com.rensaza.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuidesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks the views that have been added to the window manager for a FloatNPGuideView. This is
     * how the floating guide is detected, because it is not part of the activity's view tree.
     */
    private boolean guideFloating() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof FloatNPGuideView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void notificationGuideOpensTheAccessSettingsWithTheGuideAndClosesOnceGranted() {
        // With "from" set to 1, the page is expected to show title text np_dt_title_text2.
        Intent intent = new Intent(app, NPermissionDetailActivity.class).putExtra("from", 1);
        ActivityController<NPermissionDetailActivity> controller = Robolectric.buildActivity(NPermissionDetailActivity.class, intent).setup();
        NPermissionDetailActivity activity = controller.get();
        assertEquals(app.getString(R.string.np_dt_title_text2), ((TextView) activity.findViewById(R.id.np_title)).getText().toString());

        activity.findViewById(R.id.enable_btn_id).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(guideFloating());

        // The user turns the access on and comes back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + CallerNotificationListenerService.class.getName());
        // Pausing and resuming makes the page check again, and idling the main looper runs any
        // removal it posted.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guideFloating());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationGuideCloseButtonLeaves() {
        // Built with no extras, so the close control is tested without the "from" value.
        NPermissionDetailActivity activity = Robolectric.buildActivity(NPermissionDetailActivity.class).setup().get();
        activity.findViewById(R.id.ic_np_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsGuideAllowOpensTheAppSettingsAndComingBackCloses() {
        ActivityController<SMSPermissionGuideActivity> controller = Robolectric.buildActivity(SMSPermissionGuideActivity.class).setup();
        SMSPermissionGuideActivity activity = controller.get();
        activity.findViewById(R.id.allow_access).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        // Opening the settings alone does not close the page.
        assertFalse(activity.isFinishing());

        // Stopping and then restarting stands for coming back from the settings, and the page is
        // finishing after that.
        controller.pause().stop().restart();
        assertTrue(activity.isFinishing());

        SMSPermissionGuideActivity closed = Robolectric.buildActivity(SMSPermissionGuideActivity.class).setup().get();
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
    }
}
