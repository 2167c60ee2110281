/*
 * Popup-menu click that starts a web search for the search's number through PhoneActionUtil, then
 * dismisses the popup.
 */
package com.renrelix.numdetail;

import android.view.View;
import android.widget.PopupWindow;

import com.renrelix.util.PhoneActionUtil;

/**
 * Looks the searched number up on the web.
 */
class SearchClickListener implements View.OnClickListener {
    private final NumSearchDetailActivity activity;
    private final PopupWindow popup;

    SearchClickListener(NumSearchDetailActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // searchInfo is read at click time, so a search must be set on the activity by then.
        PhoneActionUtil.searchNumber(activity.searchInfo.number);
        popup.dismiss();
    }
}
