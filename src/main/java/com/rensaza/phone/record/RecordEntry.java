package com.rensaza.phone.record;

/**
 * One row of the recordings table (RecordContract): a saved call recording.
 */
public class RecordEntry {
    /**
     * -1 when the provider gave no uri for the inserted row.
     */
    public long id;
    /** The call's number, normalized; null when it could not be told. */
    public String number;
    /**
     * May be null; CallRecord then treats the call as not outgoing.
     */
    public String filePath;
    /** When the recording started, in milliseconds. */
    public long time;
    /** 0 started by the user, 1 automatic. */
    public int recordType;
    public String remark;
}
