/*
 * Checks that MaterialLayout's touch ripple ends: after a touch on a child, the layout is drawn
 * frame by frame with the clock moved 10 ms each time, and the test counts the frames after which
 * the layout asked to be redrawn.
 */
package com.rensaza.phone.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MaterialLayoutTest {

    @Test
    public void rippleOnATouchedChildEndsAndPostsNoMoreFrames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialLayout layout = new MaterialLayout(activity);
        View child = new View(activity);
        layout.addView(child, new ViewGroup.LayoutParams(100, 100));
        activity.setContentView(layout);
        // Idling lets the layout pass run, so getLocationOnScreen gives the child's real position.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        child.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // The touch lands at the child's center, (50, 50) within its 100 by 100 box.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50, 0));

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        int framesPosted = 0;
        int lastFrame = -1;
        for (int frame = 0; frame < 100; frame++) {
            layout.draw(canvas);
            // Clearing the flag after each draw means wasInvalidated then reports only redraws
            // asked for during the 10 ms of looper time that follow.
            shadowOf(layout).clearWasInvalidated();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (shadowOf(layout).wasInvalidated()) {
                framesPosted++;
                lastFrame = frame;
            }
        }
        // The ripple grows over its 20 frames, then the layout stays still.
        assertTrue(framesPosted > 1);
        // Redraw requests stop before frame 25, so the ripple does not keep posting frames for all
        // 100 loops.
        assertTrue(lastFrame < 25);
    }
}
