package com.renrelix.bean.phone;

/**
 * A number's tag as ContactDatabase stored it: the number as given, the tag's name and type.
 */
public class PhoneInfo {
    public String number;
    public String tagName;
    /**
     * The tag's type; tagName is its text.
     */
    public int tagId;

    public PhoneInfo(String number, String tagName, int tagId) {
        this.number = number;
        this.tagName = tagName;
        this.tagId = tagId;
    }
}
