package com.rensaza.phone.main;

import android.app.Activity;
import android.view.View;

import com.rensaza.phone.base.BaseActivity;

/**
 * A toolbar's back arrow: leaves the screen, the recordings list with its slide-out, a BaseActivity
 * the way its back key does.
 */
class NavigationClickListener implements View.OnClickListener {
    private final Activity activity;

    NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // CallHistoryActivity is checked first, so exitPage wins even if it is also a
        // BaseActivity; any other activity simply finishes.
        if (activity instanceof CallHistoryActivity) {
            ((CallHistoryActivity) activity).exitPage();
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).closeActivity();
        } else {
            activity.finish();
        }
    }
}
