package com.renrelix.privacycall.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.renrelix.privacycall.model.CallItem;

/**
 * The private call log (PrivacyCallLogProvider): the calls of private contacts, taken out of the
 * phone's call log. A row keeps the call's id in the phone's call log (call_id), its number
 * (normalized, as the private contact), the name it had, date, duration in seconds and type.
 */
public class PrivacyCallLogContract {

    public static final String AUTHORITY = "com.rensaza.callerid.privacycall";
    public static final String TABLE_NAME = "privacy_calllog";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * The id the call had in the phone's call log, which no longer holds the call.
     */
    public static final String CALL_ID = "call_id";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String DATE = "date";
    /**
     * Seconds, as in CallLog.Calls.DURATION.
     */
    public static final String DURATION = "duration";
    /**
     * The CallLog.Calls.TYPE value, kept as it is so the call can be restored.
     */
    public static final String TYPE = "type";

    public static long getCallId(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // for example after a narrower projection.
        return cursor.getLong(cursor.getColumnIndexOrThrow(CALL_ID));
    }

    public static CallItem fromCursor(Cursor cursor) {
        CallItem item = new CallItem(getCallId(cursor),
                cursor.getString(cursor.getColumnIndexOrThrow(NUMBER)),
                cursor.getLong(cursor.getColumnIndexOrThrow(DATE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(DURATION)),
                cursor.getInt(cursor.getColumnIndexOrThrow(TYPE)));
        item.name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
        return item;
    }

    public static ContentValues toContentValues(CallItem item) {
        ContentValues values = new ContentValues();
        // The phone's call log id, by which deleteCall later finds the row.
        values.put(CALL_ID, item.getId());
        values.put(NUMBER, item.number);
        values.put(NAME, item.name);
        values.put(DATE, item.getDate());
        values.put(DURATION, item.getDuration());
        values.put(TYPE, item.getType());
        return values;
    }
}
