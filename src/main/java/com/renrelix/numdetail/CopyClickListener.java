/*
 * Bound to a popup's copy entry: it puts the searched number on the clipboard, shows a short toast
 * and then dismisses the popup.
 */
package com.renrelix.numdetail;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrelix.util.PhoneActionUtil;
import com.rensaza.callerid.R;

/**
 * Copies the searched number.
 */
class CopyClickListener implements View.OnClickListener {
    private final NumSearchDetailActivity activity;
    private final PopupWindow popup;

    CopyClickListener(NumSearchDetailActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // searchInfo must already be set when the click arrives, since it is read without a null
        // check.
        PhoneActionUtil.copyToClipboard(activity.searchInfo.number);
        Toast.makeText(activity, R.string.number_detail_copy_toast, Toast.LENGTH_SHORT).show();
        popup.dismiss();
    }
}
