package com.renrelix.fakecall.bean;

/**
 * A row of the fake call's time menu: its label and the delay in milliseconds; shortDelay marks
 * the options of a few seconds.
 */
public class TimeOption {
    public String displayTime;
    public long realTime;
    public boolean shortDelay;
    public boolean selected;

    /**
     * realTime is in milliseconds, e.g. 5000 for a five-second option.
     */
    public TimeOption(String displayTime, long realTime, boolean shortDelay) {
        this.displayTime = displayTime;
        this.realTime = realTime;
        this.shortDelay = shortDelay;
    }

    @Override
    public String toString() {
        // Label "5s" with 5000 gives "5s 5000".
        return displayTime + " " + realTime;
    }
}
