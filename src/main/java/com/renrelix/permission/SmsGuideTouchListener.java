/*
 * Finishes the SMS guide activity when a touch lifts outside the content's first child. The test
 * uses that child's hit rectangle, written into the activity's shared bounds Rect.
 */
package com.renrelix.permission;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A tap outside the guide's card (the content's first child) closes the guide.
 */
class SmsGuideTouchListener implements View.OnTouchListener {
    private final SMSPermissionGuideActivity activity;
    private final RelativeLayout content;

    SmsGuideTouchListener(SMSPermissionGuideActivity activity, RelativeLayout content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is tested, yet every event is consumed by returning true.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // getHitRect writes the child's rectangle in its parent's coordinates into
            // activity.bounds, which is reused on each touch instead of allocating a new Rect.
            content.getChildAt(0).getHitRect(activity.bounds);
            if (!activity.bounds.contains((int) event.getX(), (int) event.getY())) {
                activity.finish();
            }
        }
        return true;
    }
}
