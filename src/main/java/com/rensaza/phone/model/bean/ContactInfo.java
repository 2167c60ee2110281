package com.rensaza.phone.model.bean;

/**
 * A phone number of a device contact, as the contact pickers list it.
 */
public class ContactInfo {
    public String name;
    public String number;
}
