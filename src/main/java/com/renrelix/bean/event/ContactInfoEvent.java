package com.renrelix.bean.event;

/**
 * Tells listeners that what the app knows about a number (its title, its tag) has changed.
 * phoneNumber is the number as given, formatNumber its normalized form.
 */
public class ContactInfoEvent {
    public String phoneNumber;
    public String formatNumber;
    public String title;

    public ContactInfoEvent(String phoneNumber, String formatNumber, String title) {
        this.phoneNumber = phoneNumber;
        this.formatNumber = formatNumber;
        this.title = title;
    }

    @Override
    public String toString() {
        // The fields are joined as they are; a null field prints as "null".
        return "ContactInfoEvent{" + phoneNumber + ", " + formatNumber + ", " + title + "}";
    }
}
