/*
 * Searches the fragment's phone number from a popup entry, logs the tap and then closes the popup.
 */
package com.renrelix.privacycall.ui.fragment;

import android.view.View;
import android.widget.PopupWindow;

import com.renrelix.util.EventTracker;
import com.renrelix.util.PhoneActionUtil;

/**
 * The header popup's second entry searches the web for the number.
 */
class SearchClickListener implements View.OnClickListener {
    private final PrivacyCallDetailsFragment fragment;
    private final PopupWindow popupWindow;

    SearchClickListener(PrivacyCallDetailsFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The number is read from the fragment when tapped, not when the listener is built, so the
        // number searched is whatever the fragment holds at that moment.
        PhoneActionUtil.searchNumber(fragment.phoneNumber);
        EventTracker.track("numpage", "search_privacy", "");
        popupWindow.dismiss();
    }
}
