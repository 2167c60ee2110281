package com.renrelix.smsui.messagelist;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * When the contacts change, the header looks the number up again and redraws its title.
 */
class ThreadContentObserver extends ContentObserver {
    private final MessageListHeader header;

    ThreadContentObserver(MessageListHeader header, Handler handler) {
        super(handler);
        this.header = header;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Before a conversation is bound there is nothing to look up. bind reruns the whole lookup
        // with the stored address and activity.
        if (header.conversation != null) {
            header.bind(header.conversation, header.address, header.activity);
        }
    }
}
