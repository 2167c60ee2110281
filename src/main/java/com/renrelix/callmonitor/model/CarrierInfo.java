package com.renrelix.callmonitor.model;

/**
 * A call card's details of the number: carrier, region and location, the subtitle, its tag and
 * which spam action it offers.
 */
public class CarrierInfo {
    public String carrierName;
    public String regionName;
    public String location;
    public String subtitle;
    /**
     * Whether the number has a tag to show.
     */
    public boolean hasTag;
    /** 0 for no icon */
    public int tagIconRes;
    public String tagLabel;
    /** the number is marked spam, so the action offered is "not spam" */
    public boolean isSpamAction;
}
