package com.renrelix.sms.headsUp;

import android.view.View;

/**
 * What a HandsUpFloatView shows, and for how many seconds.
 */
public class HandsUpContent {
    /**
     * A whole number of seconds, not milliseconds.
     */
    public int displaySeconds;
    private View view;

    public View getView() {
        return view;
    }
}
