package com.renrelix.listener;

import com.renrelix.bean.event.ContactInfoEvent;

/**
 * Told that the contact saved under a number was loaded or changed.
 */
public interface ContactChangeListener {
    /**
     * Called each time the contact behind the number is loaded or changes.
     */
    void onContactLoaded(ContactInfoEvent contactInfo);
}
