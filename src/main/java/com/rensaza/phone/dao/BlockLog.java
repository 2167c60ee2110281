/*
 * Entity with an id, a formatted number string and a block time, all boxed so any may be null;
 * BlockLogDao, registered in DaoMaster and DaoSession, maps it to its table.
 */
package com.rensaza.phone.dao;

public class BlockLog {

    private Long id;
    private String formatNumber;
    private Long blockTime;

    public BlockLog() {
    }

    /**
     * Leaves formatNumber and blockTime null until they are set.
     */
    public BlockLog(Long id) {
        this.id = id;
    }

    public BlockLog(Long id, String formatNumber, Long blockTime) {
        this.id = id;
        this.formatNumber = formatNumber;
        this.blockTime = blockTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Long getBlockTime() {
        return blockTime;
    }

    public void setBlockTime(Long blockTime) {
        this.blockTime = blockTime;
    }

    public String getFormatNumber() {
        return formatNumber;
    }

    public void setFormatNumber(String formatNumber) {
        this.formatNumber = formatNumber;
    }
}
