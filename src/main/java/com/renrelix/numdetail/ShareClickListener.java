/*
 * Popup-menu click that builds share text from the search's name and number, opens the share
 * dialog on the activity's fragment manager, then dismisses the popup.
 */
package com.renrelix.numdetail;

import android.view.View;
import android.widget.PopupWindow;

import com.renrelix.util.PhoneActionUtil;

/**
 * Shares the searched number with its name.
 */
class ShareClickListener implements View.OnClickListener {
    private final NumSearchDetailActivity activity;
    private final PopupWindow popup;

    ShareClickListener(NumSearchDetailActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The name is whatever the search holds now, which UpdateDetailTask may have replaced with
        // the unlocked one.
        PhoneActionUtil.showShareDialog(activity.getFragmentManager(),
                PhoneActionUtil.buildShareContent(activity.searchInfo.name, activity.searchInfo.number));
        popup.dismiss();
    }
}
