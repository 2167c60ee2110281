package com.renrelix.smsui;

import android.widget.PopupWindow;

import com.renrelix.mainpage.util.FilterMenu;

/**
 * The conversation list's menu (R.array.sms_filter_type_array): 0 selects conversations to
 * delete or block, 1 shows the blocked messages, 2 the SMS blacklist.
 */
class FilterSelectListener implements FilterMenu.OnMenuItemClickListener {
    private final ConversationListFragment fragment;

    FilterSelectListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(PopupWindow menu, int position) {
        // Dismissed first, so the menu is gone before another screen opens.
        menu.dismiss();
        if (position == 0) {
            // Choosing it again in batch mode keeps the current selection.
            if (!fragment.adapter.isBatchMode()) {
                fragment.enterBatchMode();
            }
        } else if (position == 1) {
            SMSBlockRecordActivity.start(fragment.context);
        } else if (position == 2) {
            // Any other position does nothing.
            SMSBlacklistActivity.start(fragment.context);
        }
    }
}
