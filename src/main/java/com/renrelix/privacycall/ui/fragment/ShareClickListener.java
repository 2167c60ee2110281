/*
 * Opens a share dialog for the fragment's name and number from a popup entry, logs the tap and
 * then closes the popup.
 */
package com.renrelix.privacycall.ui.fragment;

import android.view.View;
import android.widget.PopupWindow;

import com.renrelix.util.EventTracker;
import com.renrelix.util.PhoneActionUtil;

/**
 * The header popup's third entry shares the number.
 */
class ShareClickListener implements View.OnClickListener {
    private final PrivacyCallDetailsFragment fragment;
    private final PopupWindow popupWindow;

    ShareClickListener(PrivacyCallDetailsFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The fragment must be attached when this runs, because the dialog goes through its
        // activity's fragment manager. The name and number are read at tap time.
        PhoneActionUtil.showShareDialog(fragment.getActivity().getFragmentManager(),
                PhoneActionUtil.buildShareContent(fragment.displayName, fragment.phoneNumber));
        EventTracker.track("numpage", "share_privacy", "");
        popupWindow.dismiss();
    }
}
