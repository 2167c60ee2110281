package com.rensaza.phone.main;

import android.view.View;

/** The settings toolbar's back arrow leaves the settings the way the back key does. */
class ToolbarBackListener implements View.OnClickListener {

    private final SettingActivity activity;

    ToolbarBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through closeActivity() rather than finish(), so the arrow and the back key leave
        // the same way.
        activity.closeActivity();
    }
}
