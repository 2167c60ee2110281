/*
 * Handles a tap on the search item of a number page's popup. It starts a web lookup of the
 * activity's current number, records a tracking event and then closes the popup.
 */
package com.renrelix.main;

import android.view.View;
import android.widget.PopupWindow;

import com.renrelix.util.EventTracker;
import com.renrelix.util.PhoneActionUtil;

/**
 * "More" popup: looks the number up on the web.
 */
class SearchClickListener implements View.OnClickListener {
    private final NumberDetailActivity activity;
    private final PopupWindow popup;

    SearchClickListener(NumberDetailActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        PhoneActionUtil.searchNumber(activity.phoneNumber);
        EventTracker.track("Numpage", "search", "");
        popup.dismiss();
    }
}
