package com.renrelix.callmonitor.model;

/**
 * What a call card shows of one call: the number, its name and title, how often it called, its
 * carrier details, whether it is spam or blocked.
 */
public class CallCard {
    public String number;
    public String name;
    public String title;
    public int callCount;
    /** CallLog.Calls.TYPE of the call */
    public int callType;
    public boolean isSpam;
    public boolean blocked;
    public int badgeCount;
    /** the card's background colour resource, 0 for the default */
    public int backgroundColorRes;
    /**
     * The carrier, location, subtitle and tag lines of the card.
     */
    public CarrierInfo carrierInfo;
    /**
     * The summary a compact card shows.
     */
    public CardExtra cardExtra;
}
