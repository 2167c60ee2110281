package com.rensaza.phone.cloud;

/**
 * What the server knows of a number: its type, tag text and the caller's name (given as both
 * name and title, the two names the views read).
 */
public class CloudCallInfo {
    public String number;
    public int type;
    public String tag;
    public String name;
    public String title;
}
