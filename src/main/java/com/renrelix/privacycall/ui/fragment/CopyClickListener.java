/*
 * Copies the details page's number to the clipboard, shows a short toast, records the event, and
 * closes the header popup.
 */
package com.renrelix.privacycall.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrelix.util.EventTracker;
import com.renrelix.util.PhoneActionUtil;
import com.rensaza.callerid.R;

/**
 * The header popup's first entry copies the number.
 */
class CopyClickListener implements View.OnClickListener {
    private final PrivacyCallDetailsFragment fragment;
    private final Context context;
    private final PopupWindow popupWindow;

    CopyClickListener(PrivacyCallDetailsFragment fragment, Context context, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.context = context;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Copies the raw phoneNumber field, not a display-formatted form.
        PhoneActionUtil.copyToClipboard(fragment.phoneNumber);
        Toast.makeText(context, R.string.number_detail_copy_toast, Toast.LENGTH_SHORT).show();
        EventTracker.track("numpage", "copy_privacy", "");
        // Dismissed last, after the copy and toast are done.
        popupWindow.dismiss();
    }
}
