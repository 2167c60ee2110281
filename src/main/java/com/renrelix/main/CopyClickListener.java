/*
 * Copies the shown number to the clipboard, confirms with a toast, logs the copy event and closes
 * the popup the button lives in.
 */
package com.renrelix.main;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrelix.util.EventTracker;
import com.renrelix.util.PhoneActionUtil;
import com.rensaza.callerid.R;

/**
 * "More" popup: copies the number.
 */
class CopyClickListener implements View.OnClickListener {
    private final NumberDetailActivity activity;
    private final PopupWindow popup;

    CopyClickListener(NumberDetailActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        PhoneActionUtil.copyToClipboard(activity.phoneNumber);
        Toast.makeText(activity, R.string.number_detail_copy_toast, Toast.LENGTH_SHORT).show();
        EventTracker.track("Numpage", "copy", "");
        // The popup is closed only after the copy, toast and event.
        popup.dismiss();
    }
}
