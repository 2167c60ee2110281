package com.renrelix.privacycall.model;

/**
 * A private contact: its number (normalized), name, and the id of the phone's contact that holds
 * it (0 when none).
 */
public class PrivacyNumberInfo {
    /**
     * Kept normalized, the form used in queries by number.
     */
    public String number;
    public String name;
    public long contactId;
}
