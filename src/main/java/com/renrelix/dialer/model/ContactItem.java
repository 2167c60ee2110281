package com.renrelix.dialer.model;

/**
 * A contact's phone number in a contact list; name is empty for a typed number.
 */
public class ContactItem {
    private String name = "";
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        // The list rows show this text: the number alone for an empty name, else name, two spaces,
        // number.
        return name.isEmpty() ? number : name + "  " + number;
    }
}
