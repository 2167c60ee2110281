/*
 * Checks that tapping the clear icon at the right of CleanableEditText empties the field and
 * removes the icon, and that taps on the text keep it. setUp lays the field out at 400 by 100 px
 * and gives it text, so the icon shows. Each tap sets the event's position in the field apart from
 * its screen x, so the checks use the position within the field.
 */
package com.rensaza.phone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanableEditTextTest {
    private CleanableEditText editText;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new CleanableEditText(activity);
        activity.setContentView(editText);
        editText.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        editText.layout(0, 0, 400, 100);
        editText.requestFocus();
        editText.setText("5551234");
    }

    private void tap(float x) {
        tap(x, x);
    }

    /** A tap at x in the field, which is screenX from the screen's left edge. */
    private void tap(float x, float screenX) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenX, 50, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screenX, 50, 0);
        // setLocation sets the x and y the view sees, while the raw screen x stays at screenX.
        down.setLocation(x, 50);
        up.setLocation(x, 50);
        editText.onTouchEvent(down);
        editText.onTouchEvent(up);
    }

    @Test
    public void tappingTheClearIconEmptiesTheField() {
        assertNotNull(editText.getCompoundDrawables()[2]);

        // 395 is 5 px from the right edge of the 400 px field, within the icon's area.
        tap(395);

        assertEquals("", editText.getText().toString());
        // With the field empty, the right drawable, index 2, is gone.
        assertNull(editText.getCompoundDrawables()[2]);
    }

    @Test
    public void tappingTheTextKeepsIt() {
        tap(20);

        assertEquals("5551234", editText.getText().toString());

        // The same field further right on the screen.
        tap(20, 370);

        assertEquals("5551234", editText.getText().toString());
    }
}
