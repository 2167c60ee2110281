package com.renrelix.smsui.messagelist;

import java.util.Collection;

/**
 * Carries out the batch bar's actions on the selected messages.
 */
public interface BatchListener {
    /**
     * All chosen messages, possibly several.
     */
    void onDelete(Collection<MessageItem> items);

    /**
     * The text of the first chosen message.
     */
    void onForward(String body);
}
