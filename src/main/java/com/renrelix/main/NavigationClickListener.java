/*
 * Passes the toolbar's back arrow tap to the activity's goBack.
 */
package com.renrelix.main;

import android.view.View;

/**
 * The toolbar's back arrow.
 */
class NavigationClickListener implements View.OnClickListener {
    private final NumberDetailActivity activity;

    NavigationClickListener(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
