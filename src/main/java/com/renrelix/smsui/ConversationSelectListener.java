/*
 * A tap hands the fragment's activity and the tapped conversation to
 * FilterMenu.showConversationMenu; nothing else happens here.
 */
package com.renrelix.smsui;

import com.renrelix.mainpage.util.FilterMenu;
import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.conversation.ConversationModel;

/**
 * Opens the conversation's messages.
 */
class ConversationSelectListener implements ConversationAdapter.OnItemClickListener {
    private final ConversationListFragment fragment;

    ConversationSelectListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ConversationModel model) {
        FilterMenu.showConversationMenu(fragment.activity, model);
    }
}
