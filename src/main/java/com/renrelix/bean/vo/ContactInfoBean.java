package com.renrelix.bean.vo;

/**
 * A number in a number list: the contact's name (or null), its contact id (0 when the number is
 * not a contact), and whether the user checked it.
 */
public class ContactInfoBean {
    public String number;
    public String displayName;
    public long contactId;
    /**
     * Starts unchecked.
     */
    public boolean checked;
}
