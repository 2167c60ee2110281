package com.rensaza.phone.fragment;

import android.view.View;

import com.rensaza.phone.model.CallLogManager;

/**
 * Tapping "no identified numbers" reads the call log again and checks anew for a while.
 */
class EmptyViewClickListener implements View.OnClickListener {
    private final IdentifiedFragment fragment;

    EmptyViewClickListener(IdentifiedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The call log is read first; retryCount 0 starts the retry limit anew from this tap.
        CallLogManager.getInstance().refresh(true);
        fragment.retryCount = 0;
        fragment.checkIdentifiedData();
    }
}
