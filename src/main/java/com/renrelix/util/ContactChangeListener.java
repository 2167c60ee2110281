package com.renrelix.util;

import com.renrelix.bean.event.ContactInfoEvent;

/**
 * Told when what the app knows about a number (name, title, type) changes.
 */
public interface ContactChangeListener {
    /**
     * Runs on the thread that calls EventRegistry.post, once per post.
     */
    void onContactChanged(ContactInfoEvent event);
}
