package com.renrelix.privacycall.ui.fragment;

import com.renrelix.util.AudioPlayerUtil;
import com.rensaza.callerid.R;

/**
 * The number was blocked or unblocked: the block button says what it does now, and the page
 * looks the number up again for its colours.
 */
class BlockToggleListener implements AudioPlayerUtil.OnBlockChangedListener {
    private final PrivacyCallDetailsFragment fragment;

    BlockToggleListener(PrivacyCallDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBlockChanged(boolean blocked) {
        // The text follows the new block state. refreshUI then looks the number up again for its
        // colours.
        fragment.blockText.setText(blocked ? R.string.j5 : R.string.j3);
        fragment.refreshUI();
    }
}
