package com.renrelix.numdetail;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the number page that the app's number table changed.
 */
class NumberContentObserver extends ContentObserver {
    private final NumberDetailActivity activity;

    /**
     * onChange runs on this handler's thread.
     */
    NumberContentObserver(NumberDetailActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is ignored, so every change reaches the activity.
        activity.onDbChanged();
    }
}
