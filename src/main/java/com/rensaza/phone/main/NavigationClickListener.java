package com.rensaza.phone.main;

import android.app.Activity;
import android.view.View;

/**
 * A toolbar's back arrow: leaves the screen, the recordings list with its slide-out.
 */
class NavigationClickListener implements View.OnClickListener {
    private final Activity activity;

    NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity instanceof CallHistoryActivity) {
            ((CallHistoryActivity) activity).exitPage();
        } else {
            activity.finish();
        }
    }
}
