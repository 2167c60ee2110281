package com.rensaza.phone.model.bean;

/**
 * One number in the recent-calls list: its latest call from the system call log, with the number
 * of calls it had and what the block list knows about it.
 */
public class CallHistoryItem {
    public String number;
    public String normalizedNumber;
    /** Name the call log cached for the number; null when it is no contact. */
    public String name;
    /** CallLog.Calls.TYPE of the latest call: 1 incoming, 2 outgoing, 3 missed... */
    public int type;
    /**
     * Time of the latest call as CallLog.Calls.DATE gives it, in milliseconds since the epoch.
     */
    public long date;
    /**
     * Length of the latest call as CallLog.Calls.DURATION gives it, in seconds.
     */
    public long duration;
    public int callCount;
    /** Tag given to the number in the block list, null when none. */
    public String tag;
    public boolean blocked;
}
