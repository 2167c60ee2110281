/*
 * Blocks or unblocks the details page's number from the more-options dialog. The result is
 * reported to a BlockToggleListener.
 */
package com.renrelix.privacycall.ui.fragment;

import android.view.View;

import com.renrelix.util.AudioPlayerUtil;

/**
 * The more-options dialog's block entry blocks the number, or unblocks it.
 */
class DialogBlockClickListener implements View.OnClickListener {
    private final PrivacyCallDetailsFragment fragment;

    DialogBlockClickListener(PrivacyCallDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the toggle, so it is gone when the listener updates the
        // page.
        fragment.optionsDialog.dismiss();
        AudioPlayerUtil.toggleBlock(fragment.phoneNumber, fragment.formattedNumber, fragment.numberType,
                new BlockToggleListener(fragment));
    }
}
