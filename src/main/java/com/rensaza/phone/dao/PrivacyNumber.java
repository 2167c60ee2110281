/*
 * Plain entity for one PRIVACY_NUMBER row, mapped by PrivacyNumberDao: phoneNumber is the text
 * primary key and must be set before storing, while name is optional and may stay null.
 */
package com.rensaza.phone.dao;

public class PrivacyNumber {

    private String phoneNumber;
    private String name;

    public PrivacyNumber() {
    }

    public PrivacyNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PrivacyNumber(String phoneNumber, String name) {
        this.phoneNumber = phoneNumber;
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
