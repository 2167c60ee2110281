/*
 * Holds one log entry: an id, a message text, a number, a time value and a committed flag. Every
 * field is a boxed type, so null stands for a value that was never set.
 */
package com.rensaza.phone.dao;

public class LogMessage {

    private Long id;
    private String message;
    private String number;
    private Long time;
    private Boolean committed;

    public LogMessage() {
    }

    public LogMessage(Long id) {
        this.id = id;
    }

    /**
     * Assigns all five fields as given, with no checks; any of them may be null.
     */
    public LogMessage(Long id, String message, String number, Long time, Boolean committed) {
        this.id = id;
        this.message = message;
        this.number = number;
        this.time = time;
        this.committed = committed;
    }

    public Boolean getCommitted() {
        return committed;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getNumber() {
        return number;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Stores the given value as-is, so null clears the flag rather than meaning false.
     */
    public void setCommitted(Boolean commited) {
        this.committed = commited;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
