package com.renrelix.caller;

/**
 * What the app knows of a number: the name it goes by, its tag (text and type, 0 when none),
 * where it is from, and whether the user blocked it (blockCallLog) or allowed it (whiteNumber).
 */
public class NumberInfo {
    public String number;
    public String name;
    public String tag;
    /**
     * 0 when no tag type is known; NumberQuery never sets it negative.
     */
    public int type;
    public String location;
    public boolean blockCallLog;
    public boolean whiteNumber;
}
