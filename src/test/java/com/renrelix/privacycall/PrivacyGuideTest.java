/*
 * Tests the first opening of the private-call page. The page asks for a guide, the guide starts a
 * gesture setup that needs the same gesture twice, then a gesture check, and the passed check
 * leaves the page open. Robolectric does not pass results between activities built apart, so each
 * result is forwarded with receiveResult. A second page then goes straight to the gesture check,
 * and cancelling that check finishes it.
 */
package com.renrelix.privacycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrelix.gesturelock.GestureLockActivity;
import com.renrelix.privacycall.ui.PrivacyCallPageActivity;
import com.renrelix.privacycall.ui.PrivacyGuideActivity;
import com.rensaza.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGuideTest {

    /** Draws through the dots (0 to 8, row by row) of the lock screen's 300 by 300 pattern view. */
    private static void draw(Activity lock, int... dots) {
        View view = lock.findViewById(R.id.gesture_lock_view);
        // Measuring and laying out at exactly 300 by 300 makes the coordinates computed below land
        // on the pattern's dots.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        long time = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (int dot : dots) {
            // Dot d sits in column d % 3 and row d / 3 at that cell's centre: dot 5 gives x =
            // 2*100+50 = 250 and y = 1*100+50 = 150. The first event is a down, the rest are
            // moves.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, dot % 3 * 100 + 50, dot / 3 * 100 + 50, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // Every event shares one timestamp; the up ends the stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String tip(Activity lock) {
        return ((TextView) lock.findViewById(R.id.gesture_lock_tip)).getText().toString();
    }

    @Test
    public void privateCallsOpenOnlyOnceTurnedOnAndTheGestureIsDrawn() {
        PrivacyCallPageActivity page = Robolectric.buildActivity(PrivacyCallPageActivity.class).setup().get();
        ShadowActivity.IntentForResult guideRequest = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PrivacyGuideActivity.class.getName(), guideRequest.intent.getComponent().getClassName());

        // The guide turns private calls on and asks for a gesture, drawn twice alike.
        PrivacyGuideActivity guide = Robolectric.buildActivity(PrivacyGuideActivity.class, guideRequest.intent).setup().get();
        guide.findViewById(R.id.p8).performClick();
        Intent setupIntent = shadowOf(guide).getNextStartedActivityForResult().intent;
        GestureLockActivity setup = Robolectric.buildActivity(GestureLockActivity.class, setupIntent).setup().get();
        // Three dots are too few for the setup.
        draw(setup, 0, 1, 2);
        assertEquals("Connect at least 4 dots", tip(setup));
        draw(setup, 0, 1, 2, 5);
        // Ends on dot 4 rather than 5, so the second drawing differs from the first.
        draw(setup, 0, 1, 2, 4);
        assertEquals("The gestures differ. Draw a new one", tip(setup));
        // The same four dots drawn twice in a row are accepted and finish the setup.
        draw(setup, 0, 4, 8, 5);
        draw(setup, 0, 4, 8, 5);
        assertTrue(setup.isFinishing());
        shadowOf(guide).receiveResult(setupIntent, shadowOf(setup).getResultCode(), null);

        // Then the gesture is checked: a wrong one is refused, the right one lets the page open.
        Intent verifyIntent = shadowOf(guide).getNextStartedActivityForResult().intent;
        GestureLockActivity verify = Robolectric.buildActivity(GestureLockActivity.class, verifyIntent).setup().get();
        // The earlier 0, 1, 2, 5 rather than the saved 0, 4, 8, 5, so the check stays open for
        // another try.
        draw(verify, 0, 1, 2, 5);
        assertEquals("Wrong gesture, try again", tip(verify));
        assertFalse(verify.isFinishing());
        draw(verify, 0, 4, 8, 5);
        shadowOf(guide).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), null);
        assertTrue(guide.isFinishing());
        // The guide's result code is passed on to the page, which then stays open.
        shadowOf(page).receiveResult(guideRequest.intent, shadowOf(guide).getResultCode(), null);
        assertFalse(page.isFinishing());

        // Opened again, the page asks for the gesture; leaving the check closes it.
        PrivacyCallPageActivity again = Robolectric.buildActivity(PrivacyCallPageActivity.class).setup().get();
        // With private calls already on, the new page starts the gesture check instead of the
        // guide.
        ShadowActivity.IntentForResult check = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(GestureLockActivity.class.getName(), check.intent.getComponent().getClassName());
        shadowOf(again).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
        // Runs queued main-thread work before the finish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
