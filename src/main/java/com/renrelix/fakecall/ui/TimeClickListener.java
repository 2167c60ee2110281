package com.renrelix.fakecall.ui;

import android.view.View;

/**
 * The time row opens the menu of delays.
 */
class TimeClickListener implements View.OnClickListener {
    private final FakeCallFragment fragment;

    TimeClickListener(FakeCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Mode 1 is the list of delays in the fake call menu.
        fragment.activity.showMenu(1);
    }
}
