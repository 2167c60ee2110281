package com.renrelix.record.dao;

/**
 * One call recording, a row of the program's record table (RecordContract); id is 0 until the
 * row is saved.
 */
public class RecordEntity {
    /**
     * 0 means unsaved. RecordDao.save then inserts a row and stores its id here.
     */
    public long id;
    public String number;
    public String filePath;
    public long time;
    /** 0 recorded by the user, 1 recorded automatically */
    public int recordType;
    public String remark;
    /** 1 when the recording is to be deleted, 0 when kept */
    public int deleteFlag;
}
