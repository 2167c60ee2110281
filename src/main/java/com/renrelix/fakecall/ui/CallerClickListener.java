package com.renrelix.fakecall.ui;

import android.view.View;

/**
 * The caller row opens the menu of callers.
 */
class CallerClickListener implements View.OnClickListener {
    private final FakeCallFragment fragment;

    CallerClickListener(FakeCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Mode 2 is the callers menu. The fragment must be attached, or activity is null.
        fragment.activity.showMenu(2);
    }
}
