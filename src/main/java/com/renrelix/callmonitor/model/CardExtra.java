package com.renrelix.callmonitor.model;

/**
 * The one-line summary a compact call card shows.
 */
public class CardExtra {
    public String summary;
}
