package com.renrelix.record.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.rensaza.phone.dao.Setting;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.database.DaoSessionHolder;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.record.dao.RecordContract;

/**
 * Call recordings per number, in the program's record table (RecordContentProvider), and which
 * numbers the user wants recorded automatically (kept in the program's SETTING table).
 */
public class RecordDao {
    private static final String AUTO_RECORD_KEY = "auto_record_";

    private static RecordDao instance;

    /**
     * Created on first use. Synchronized so concurrent first calls share one instance.
     */
    public static synchronized RecordDao getInstance() {
        if (instance == null) {
            instance = new RecordDao();
        }
        return instance;
    }

    /**
     * Whether a kept recording of the number exists, saved under the number as given or normalized.
     */
    public boolean hasRecord(String number) {
        // A null or empty number has no recording, and no query is made.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Matches the number as given or normalized, so either stored form counts. Rows
            // flagged for deletion are left out.
            cursor = resolver().query(RecordContract.CONTENT_URI, new String[]{RecordContract._ID},
                    "(" + RecordContract.NUMBER + "=? OR " + RecordContract.NUMBER + "=?) AND "
                            + RecordContract.DELETE_FLAG + "=0",
                    new String[]{number, CallFormatter.normalizeNumber(number)}, null);
            // A null cursor from the provider counts as no recording.
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes the recording under the number: a new row, or its own row when it has an id.
     * Returns the row id, or -1 when nothing was written.
     */
    public long save(RecordEntity record, String number) {
        ContentValues values = new ContentValues();
        values.put(RecordContract.NUMBER, number);
        values.put(RecordContract.FILE_PATH, record.filePath);
        values.put(RecordContract.TIME, record.time);
        values.put(RecordContract.RECORD_TYPE, record.recordType);
        values.put(RecordContract.REMARK, record.remark);
        values.put(RecordContract.DELETE_FLAG, record.deleteFlag);
        // An id above 0 names an existing row, which is updated. If no row has that id, -1 is
        // returned.
        if (record.id > 0) {
            int updated = resolver().update(RecordContract.CONTENT_URI, values, RecordContract._ID + "=?",
                    new String[]{String.valueOf(record.id)});
            return updated > 0 ? record.id : -1;
        }
        Uri uri = resolver().insert(RecordContract.CONTENT_URI, values);
        if (uri == null) {
            return -1;
        }
        // The new row's id is written back into record, so the next save updates that row instead
        // of inserting again.
        record.id = ContentUris.parseId(uri);
        return record.id;
    }

    public boolean isAutoRecord(String number) {
        Setting setting = DaoSessionHolder.getInstance(MainApplication.getInstance()).getSession()
                .getSettingDao().load(autoRecordKey(number));
        // Only the value "1" means on. A missing setting or "0" means off.
        return setting != null && "1".equals(setting.getValue());
    }

    /**
     * Turns automatic recording on or off for every given number.
     */
    public void setAutoRecord(String[] numbers, boolean autoRecord) {
        // A null array is ignored. Each number gets its own key.
        if (numbers == null) {
            return;
        }
        for (String number : numbers) {
            BlockListManager.getInstance().putString(autoRecordKey(number), autoRecord ? "1" : "0");
        }
    }

    private static String autoRecordKey(String number) {
        String normalized = CallFormatter.normalizeNumber(number);
        // Falls back to the raw number when normalizing yields nothing, so the key still depends
        // on the number.
        return AUTO_RECORD_KEY + (TextUtils.isEmpty(normalized) ? number : normalized);
    }

    private static ContentResolver resolver() {
        return MainApplication.getInstance().getContentResolver();
    }
}
