package com.rensaza.phone.main;

import android.view.View;

import com.rensaza.phone.base.BaseActivity;

/** A toolbar's back arrow: closes the screen the way its back key does. */
class NavigationClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    NavigationClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}
