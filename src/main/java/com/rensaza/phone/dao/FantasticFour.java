/*
 * Entity for one phone-number record: the raw and formatted number, type, tag, title, black
 * status, user identity, checked flag, country code and mark time. The field initialisers give
 * objects built by the no-argument or id constructors the defaults -1 for type and isChecked and
 * -2 for black, with the other fields null. FantasticFourDao, registered in DaoMaster and
 * DaoSession, maps the entity to its table.
 */
package com.rensaza.phone.dao;

public class FantasticFour {
    private Long id;
    private String phoneNumber = null;//电话号码
    private String formatNumber = null;
    private Integer type = -1;
    private String tag = null;
    private String title = null;
    private Integer black = -2;//-2 默认值
    private String userIdentity = null;
    private Integer isChecked = -1;
    private Integer countryCode;//国家码
    private Long markTime;


    public FantasticFour() {
    }

    public FantasticFour(Long id) {
        this.id = id;
    }

    /**
     * Arguments do not follow field order: the fifth sets title, the seventh userIdentity, then
     * formatNumber, countryCode and isChecked; every value is stored as given, so null arguments
     * replace the defaults.
     */
    public FantasticFour(Long id, String number, Integer type, String tag, String name, Integer black, String identify, String formatNumber, Integer countryCode, Integer checked, Long markTime) {
        this.id = id;
        this.phoneNumber = number;
        this.type = type;
        this.tag = tag;
        this.title = name;
        this.black = black;
        this.userIdentity = identify;
        this.formatNumber = formatNumber;
        this.countryCode = countryCode;
        this.isChecked = checked;
        this.markTime = markTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhoneNumber(String number) {
        this.phoneNumber = number;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accepts any Integer, including null, with no range check.
     */
    public void setBlack(Integer status) {
        this.black = status;
    }

    public void setUserIdentity(String identify) {
        this.userIdentity = identify;
    }

    public Long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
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

    public Integer getBlack() {
        return black;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public String getFormatNumber() {
        return formatNumber;
    }

    public void setFormatNumber(String formatNumber) {
        this.formatNumber = formatNumber;
    }

    public Integer getIsChecked() {
        return isChecked;
    }

    /**
     * Like the other boxed setters, this stores null as is, so callers of getIsChecked must handle
     * null as well as the -1 default.
     */
    public void setIsChecked(Integer isChecked) {
        this.isChecked = isChecked;
    }

    public Integer getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(Integer countryCode) {
        this.countryCode = countryCode;
    }

    public Long getMarkTime() {
        return markTime;
    }

    public void setMarkTime(Long markTime) {
        this.markTime = markTime;
    }
}
