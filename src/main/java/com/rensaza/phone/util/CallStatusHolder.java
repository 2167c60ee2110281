package com.rensaza.phone.util;

/**
 * The phone's call state as CallMonitorReceiver follows it: 1 idle, 2 off-hook, 3 ringing,
 * 4 outgoing, 5 blocked, and the number of the call.
 */
public enum CallStatusHolder {
    INSTANCE;

    /**
     * Starts idle (1) until CallMonitorReceiver reports another state.
     */
    private int state = 1;
    private String number;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
