package com.renrelix.contact;

import com.renrelix.bean.event.ContactInfoEvent;

/**
 * What the app knows about one number: its contact name, the title the user gave it and its
 * number type (spam kinds among them).
 */
public class ContactInfo {
    public String number;
    public String contactName;
    public String title;
    public int numberType;

    /**
     * Takes the title carried by a contact change.
     */
    public void update(ContactInfoEvent event) {
        if (event != null) {
            // Only the title changes; a null event leaves everything as it was.
            this.title = event.title;
        }
    }
}
