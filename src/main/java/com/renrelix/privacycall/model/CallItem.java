package com.renrelix.privacycall.model;

import com.renrelix.caller.NumberInfo;
import com.renrelix.record.dao.RecordEntity;

/**
 * A call of a private contact: its id in the phone's call log it came from, number, date,
 * duration in seconds and type (CallLog.Calls types), with the details loaded for it later.
 */
public class CallItem {

    /**
     * What is loaded for a call after it is listed: what is known of its number and its recording.
     */
    public static class Detail {
        public NumberInfo info;
        public RecordEntity record;
    }

    public String number;
    public String name;
    private long id;
    private long date;
    private long duration;
    private int type;
    /**
     * Null until setDetail is called. The row callback reads both detail.info and detail.record,
     * and either may be null.
     */
    private Detail detail;

    /**
     * name is not set here and stays null until it is assigned.
     */
    public CallItem(long id, String number, long date, long duration, int type) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.duration = duration;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }
}
