package com.rensaza.phone.dao.def;

/**
 * One row of the caller-info database shipped with the app (assets/default.db, copied to
 * default_v3): the number, its type, tag text and title, and whether the row holds full details.
 */
public class DefaultBase {

    private String number;
    private Integer type;
    private String tag;
    private String title;
    /**
     * Set from the detail column. A value of 0 or NULL gives false, and any other value gives
     * true.
     */
    public boolean isDetail;

    public DefaultBase(String number, Integer type, String tag, String title, boolean isDetail) {
        this.number = number;
        this.type = type;
        this.tag = tag;
        this.title = title;
        this.isDetail = isDetail;
    }

    public String getNumber() {
        return number;
    }

    public Integer getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
