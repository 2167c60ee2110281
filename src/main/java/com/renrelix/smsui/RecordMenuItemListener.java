package com.renrelix.smsui;

import android.widget.PopupWindow;

import com.renrelix.mainpage.util.FilterMenu;

/**
 * The block record's menu (R.array.sms_block_array): 0 selects messages to delete or unblock,
 * 1 shows the blacklist.
 */
class RecordMenuItemListener implements FilterMenu.OnMenuItemClickListener {
    private final SMSBlockRecordActivity activity;

    RecordMenuItemListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(PopupWindow menu, int position) {
        // Dismissed first, so the menu is gone before another screen opens.
        menu.dismiss();
        if (position == 0) {
            // No batch-mode check here, unlike the conversation list's menu.
            activity.showBatchMode();
        } else if (position == 1) {
            // Any other position does nothing.
            SMSBlacklistActivity.start(activity);
        }
    }
}
