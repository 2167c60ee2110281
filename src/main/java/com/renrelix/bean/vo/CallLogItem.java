package com.renrelix.bean.vo;

/**
 * One row of the phone's call log as the number pages show it: the call itself, whether the
 * firewall blocked it, its recording if one was kept, and whether it is checked for batch delete.
 */
public class CallLogItem {

    /**
     * A kept recording of the call.
     */
    public static class Record {
        public long id;
        public String path;
        public long time;
        /** 0 recorded by the user, 1 recorded automatically */
        public int recordType;
        public String note;
        public String remark;
    }

    /** the row's _ID in the call log */
    public long id;
    public String number;
    public String name;
    public long date;
    /** seconds */
    public long duration;
    /** CallLog.Calls.TYPE: 1 incoming, 2 outgoing, 3 missed, ... */
    public int callType;
    /** the firewall blocked this call */
    public boolean flagged;
    public boolean blocked;
    public boolean checked;
    /**
     * Null when no recording of the call was kept.
     */
    public Record record;

    public String getNumber() {
        return number;
    }

    public int getCallType() {
        return callType;
    }
}
