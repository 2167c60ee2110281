/*
 * Entity for one SETTING row: a text key, which is the primary key and must be set before storing,
 * and an optional text value.
 */
package com.rensaza.phone.dao;

public class Setting {

    private String key;
    private String value;

    public Setting() {
    }

    public Setting(String key) {
        this.key = key;
    }

    public Setting(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
