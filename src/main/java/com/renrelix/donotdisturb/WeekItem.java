package com.renrelix.donotdisturb;

/**
 * One day in the do-not-disturb repeat list: a Calendar day (Sunday 1 to Saturday 7, -1 for
 * every day) and its name.
 */
public class WeekItem {
    public final int day;
    public final int nameRes;

    public WeekItem(int day, int nameRes) {
        this.day = day;
        this.nameRes = nameRes;
    }

    @Override
    public String toString() {
        // Gives the day number, "-1" for every day, not the name.
        return String.valueOf(day);
    }
}
