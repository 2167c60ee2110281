package com.renrelix.bean.phone;

/**
 * A number of the caller-info database shipped with the app, with what it says of it.
 */
public class PhoneNumberInfo {
    public String number;
    public String title;
    public String tag;
    /**
     * The tag's type; tag holds its text.
     */
    public int type;
}
