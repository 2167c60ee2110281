package com.renrelix.smsui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the SMS store's conversations and has the list reload when they change.
 */
class ConversationObserver extends ContentObserver {
    private final ConversationListFragment fragment;

    ConversationObserver(ConversationListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Runs on the handler given to the constructor; selfChange is ignored, so the app's own
        // writes reload too.
        fragment.refreshList();
    }
}
