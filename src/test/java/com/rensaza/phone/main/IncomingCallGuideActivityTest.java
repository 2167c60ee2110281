/*
 * Drives the incoming-call guide screen through its lifecycle under Robolectric and checks what
 * the user sees and feels. It checks the sample caller name, a vibration that runs while the
 * screen is in front and stops on pause, and a close button that finishes the screen.
 */
package com.rensaza.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.rensaza.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallGuideActivityTest {

    @Test
    public void guideShowsTheSampleOverlayVibratesUntilPausedAndCloses() {
        // setup() runs create, start, resume and visible, so the vibration should already be
        // running when the first check is made.
        ActivityController<IncomingCallGuideActivity> controller =
                Robolectric.buildActivity(IncomingCallGuideActivity.class).setup();
        IncomingCallGuideActivity activity = controller.get();
        assertEquals("Spam caller", ((TextView) activity.findViewById(R.id.callerName)).getText().toString());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Pausing alone must stop the vibrator; the screen is not finished at this point.
        controller.pause();
        assertTrue(!shadowOf(vibrator).isVibrating());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
