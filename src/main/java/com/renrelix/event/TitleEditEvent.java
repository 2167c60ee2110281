package com.renrelix.event;

/**
 * Posted on DuBus when the user gives a number a title: the title, whether it names a person (0)
 * or a business (1), and the number as given and normalized.
 */
public class TitleEditEvent {
    /**
     * Filled in once by the constructor; listeners on DuBus read the public fields directly.
     */
    public String title;
    public int property;
    public String number;
    public String formatNumber;

    public TitleEditEvent(String title, int property, String number, String formatNumber) {
        this.title = title;
        this.property = property;
        this.number = number;
        this.formatNumber = formatNumber;
    }
}
