/*
 * Entity for one REPORT_INCOMING row, mapped by ReportIncomingDao: id is the autoincrement key and
 * stays null until inserted, formatNumber is kept in the column fno, and time is optional; any
 * field may be null.
 */
package com.rensaza.phone.dao;

public class ReportIncoming {

    private Long id;
    private String formatNumber;
    private Long time;

    public ReportIncoming() {
    }

    public ReportIncoming(Long id) {
        this.id = id;
    }

    public ReportIncoming(Long id, String formatNumber, Long time) {
        this.id = id;
        this.formatNumber = formatNumber;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFormatNumber() {
        return formatNumber;
    }

    public void setFormatNumber(String formatNumber) {
        this.formatNumber = formatNumber;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
