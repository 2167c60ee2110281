/*
 * Entity for one PRIVACY_RECORD row, mapped by PrivacyRecordDao: id is the autoincrement key, null
 * until the DAO assigns it after insert, and phoneNumber, type and time are all optional, which is
 * why they are boxed types.
 */
package com.rensaza.phone.dao;

public class PrivacyRecord {

    /**
     * Left null on a new record so SQLite chooses the id; updateKeyAfterInsert then sets it.
     */
    private Long id;
    private String phoneNumber;
    private Integer type;
    private Long time;

    public PrivacyRecord() {
    }

    public PrivacyRecord(Long id) {
        this.id = id;
    }

    public PrivacyRecord(Long id, String phoneNumber, Integer type, Long time) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.type = type;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
