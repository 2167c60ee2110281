package com.renrelix.search.parser;

/**
 * A number the user searched and what the search found of it. number is empty while the result
 * is locked: then only its last four digits (tail4) are known, and searchId fetches the rest.
 */
public class SearchInfo {
    public String searchId;
    public String number;
    /**
     * Normalized from number; empty while number is.
     */
    public String e164Number;
    public String displayNumber;
    public String tail4;
    public String name;
    public String tagName;
    public String carrier;
    public String location;
    /** the key that unlocks the result at once; empty when the owner must be asked */
    public String checkKey;
    /** 1 when the result came from the user's own phone and is to be reported */
    public int source;
    public boolean needReport;
    public boolean reported;
    /**
     * Set by SearchManager.ask once the server accepted the request.
     */
    public boolean asked;
}
