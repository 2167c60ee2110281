/*
 * Looks up, once per cursor, the index of each column in the conversation message projection by
 * name, so rows can then be read by index. A column the cursor lacks keeps -1. Each getter takes
 * one of these indices and returns null or 0 for -1 instead of letting the cursor throw.
 */
package com.renrelix.mmssmslib.provider.cursor;

import android.database.Cursor;

/**
 * Where each column of a conversation's message cursor is (-1 when the cursor lacks it).
 */
public class ColumnIndices {
    public final int columnMsgType;
    public final int columnMsgId;
    public final int columnAddress;
    public final int columnBody;
    public final int columnDate;
    public final int columnSmsType;
    public final int columnSmsStatus;
    public final int columnLocked;
    public final int columnMmsSubject;
    public final int columnMmsType;
    public final int columnMmsBox;
    public final int columnMmsStatus;
    public final int columnMmsSize;

    /**
     * The indices match only this cursor's column layout. Use them only with this cursor or one
     * built from the same projection.
     */
    public ColumnIndices(Cursor cursor) {
        columnMsgType = cursor.getColumnIndex("transport_type");
        columnMsgId = cursor.getColumnIndex("_id");
        columnAddress = cursor.getColumnIndex("address");
        columnBody = cursor.getColumnIndex("body");
        columnDate = cursor.getColumnIndex("date");
        columnSmsType = cursor.getColumnIndex("type");
        columnSmsStatus = cursor.getColumnIndex("status");
        columnLocked = cursor.getColumnIndex("locked");
        columnMmsSubject = cursor.getColumnIndex("sub");
        columnMmsType = cursor.getColumnIndex("m_type");
        columnMmsBox = cursor.getColumnIndex("msg_box");
        columnMmsStatus = cursor.getColumnIndex("st");
        columnMmsSize = cursor.getColumnIndex("m_size");
    }

    public String getString(Cursor cursor, int index) {
        return index < 0 ? null : cursor.getString(index);
    }

    public int getInt(Cursor cursor, int index) {
        // Unlike getString and getLong, this also reads a SQL NULL as 0; getLong does not check
        // for NULL.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    public long getLong(Cursor cursor, int index) {
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
