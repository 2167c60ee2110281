/*
 * Handles a tap on the share item of a number page's popup. It builds share text from the
 * activity's current name and number, shows the share dialog through the activity's fragment
 * manager, records a tracking event and closes the popup.
 */
package com.renrelix.main;

import android.view.View;
import android.widget.PopupWindow;

import com.renrelix.util.EventTracker;
import com.renrelix.util.PhoneActionUtil;

/**
 * "More" popup: shares the number with its name.
 */
class ShareClickListener implements View.OnClickListener {
    private final NumberDetailActivity activity;
    private final PopupWindow popup;

    ShareClickListener(NumberDetailActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        PhoneActionUtil.showShareDialog(activity.getFragmentManager(),
                PhoneActionUtil.buildShareContent(activity.phoneName, activity.phoneNumber));
        EventTracker.track("Numpage", "share", "");
        popup.dismiss();
    }
}
