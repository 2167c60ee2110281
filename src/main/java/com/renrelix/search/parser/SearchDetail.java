package com.renrelix.search.parser;

/**
 * The unlocked part of a search result.
 */
public class SearchDetail {
    public String searchId;
    /**
     * Never empty when built by SearchManager.getDetail, which returns null for locked searches.
     */
    public String number;
    public String e164Number;
    public String name;
    public String tagName;
    public String carrier;
    public String location;
}
