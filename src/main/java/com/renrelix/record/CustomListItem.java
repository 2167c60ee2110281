package com.renrelix.record;

/**
 * One number on a custom list, with the contact name it had when added (null when none).
 */
public class CustomListItem {
    public final String number;
    public final String name;
    public final long time;

    /**
     * name may be null. The adapter then shows the number in its place.
     */
    public CustomListItem(String number, String name, long time) {
        this.number = number;
        this.name = name;
        this.time = time;
    }
}
