package com.renrelix.privacycall.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the header popup close on a touch outside it while touches inside reach its entries.
 */
class PopupTouchInterceptor implements View.OnTouchListener {
    private final PrivacyCallDetailsFragment fragment;

    PopupTouchInterceptor(PrivacyCallDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the popup's own handling and its entries
        // receive it.
        return false;
    }
}
