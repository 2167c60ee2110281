package com.renrelix.main;

import com.renrelix.util.AudioPlayerUtil;
import com.renrelix.util.EventTracker;
import com.rensaza.callerid.R;
import com.rensaza.phone.util.StatusBarUtil;

/**
 * Shows the number's new block state after the spam button toggled it: the button offers the
 * other choice, and a blocked number turns the page red.
 */
class BlockToggleListener implements AudioPlayerUtil.OnBlockChangedListener {
    private static final int SPAM_COLOR = 0xFFF96367;

    private final NumberDetailActivity activity;

    BlockToggleListener(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlockChanged(boolean blocked) {
        // The result can arrive after the page starts closing, and its views are then left alone.
        if (activity.isFinishing()) {
            return;
        }
        if (blocked) {
            // Blocked: the button switches to its other icon and text, and the page and status bar
            // turn red.
            activity.spamIcon.setImageResource(R.drawable.g1);
            activity.spamText.setText(R.string.j5);
            activity.rootView.setBackgroundColor(SPAM_COLOR);
            StatusBarUtil.setStatusBarColor(activity, SPAM_COLOR);
            // Each toggle is tracked under Numpage, with its direction as the action.
            EventTracker.track("Numpage", "block", "");
        } else {
            activity.spamIcon.setImageResource(R.drawable.j5);
            activity.spamText.setText(R.string.j3);
            EventTracker.track("Numpage", "unblock", "");
        }
    }
}
