package com.renrelix.fakecall.bean;

/**
 * A row of the fake call's caller menu: type 1 a random contact, 2 a contact the user picks, 3 a
 * caller of the server's hot contacts with its picture at headerUrl.
 */
public class CallerInfo {
    public int type;
    public String title;
    public String number;
    public String headerUrl;
    public boolean selected;

    /**
     * Only the type is set. title, number and headerUrl start null and selected starts false.
     */
    public CallerInfo(int type) {
        this.type = type;
    }
}
