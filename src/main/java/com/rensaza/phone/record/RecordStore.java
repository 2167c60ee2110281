package com.rensaza.phone.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.record.dao.RecordContract;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.PhoneNumberUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The recordings kept in RecordContentProvider. During a call it holds the call's number and the
 * file being recorded; when the call ends the recording is saved as a row (or dropped), and the
 * tracker's callback hears of the saved row.
 */
public class RecordStore {

    public interface Callback {
        void onSaved(RecordEntry entry);
    }

    /**
     * These four fields are guarded by this; finish reads and clears them together.
     */
    private String callNumber;
    private String trackedFile;
    private long trackedTime;
    private Callback trackedCallback;

    /**
     * Package-private: code outside this package gets the store from RecordStoreProvider.
     */
    RecordStore() {
    }

    /** The running application, asked each time so a new one is never served a stale context. */
    private static Context context() {
        return MainApplication.getInstance();
    }

    /** The number of the call now going on, null when it is not known. */
    public synchronized void setCallNumber(String number) {
        callNumber = number;
    }

    /** A recording of the current call started into this file. */
    public synchronized void track(String filePath, Callback callback) {
        trackedFile = filePath;
        trackedTime = System.currentTimeMillis();
        trackedCallback = callback;
    }

    /**
     * The call ended: keeps the tracked recording as a row, or drops it when keep is false, and
     * forgets the call. Returns the saved row, null when nothing was saved.
     */
    public RecordEntry finish(boolean keep) {
        String filePath;
        long time;
        String number;
        Callback callback;
        // Take and clear the call state under the lock, then work outside it, so a slow provider
        // or call log query does not block setCallNumber or track. A second finish finds nothing
        // tracked and returns null.
        synchronized (this) {
            filePath = trackedFile;
            time = trackedTime;
            number = callNumber;
            callback = trackedCallback;
            trackedFile = null;
            trackedCallback = null;
            callNumber = null;
        }
        // keep false still forgets the call; no row is written.
        if (filePath == null || !keep) {
            return null;
        }
        // Number unknown: fall back to the call log, searched from the recording's start time.
        if (TextUtils.isEmpty(number)) {
            number = lastCallNumberSince(time);
        }
        RecordEntry entry = new RecordEntry();
        entry.number = PhoneNumberUtil2.normalize(number);
        entry.filePath = filePath;
        entry.time = time;
        // Rows written here always get type 0.
        entry.recordType = 0;
        // On a failed insert the id is -1, yet the entry is still returned and passed to the
        // callback.
        entry.id = insert(entry);
        Logger.debug("RecordStore", "saved " + filePath + " for " + entry.number);
        // Called on the thread that called finish, outside the lock.
        if (callback != null) {
            callback.onSaved(entry);
        }
        return entry;
    }

    private long insert(RecordEntry entry) {
        ContentValues values = new ContentValues();
        values.put(RecordContract.NUMBER, entry.number);
        values.put(RecordContract.FILE_PATH, entry.filePath);
        values.put(RecordContract.TIME, entry.time);
        values.put(RecordContract.RECORD_TYPE, entry.recordType);
        values.put(RecordContract.DELETE_FLAG, 0);
        android.net.Uri uri = context().getContentResolver().insert(RecordContract.CONTENT_URI, values);
        // The provider's uri must end in the new row id: ".../record/42" gives 42. A non-numeric
        // segment throws NumberFormatException.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    /** The number of the latest call in the call log that began after the recording did, else null. */
    private String lastCallNumberSince(long time) {
        Cursor cursor = null;
        try {
            // The window starts a minute before the recording: time 100000 asks for calls dated
            // 40000 or later. Newest first, so the first row wins.
            cursor = context().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER}, CallLog.Calls.DATE + ">=?",
                    new String[]{String.valueOf(time - 60 * 1000)}, CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No call log to read: the number stays unknown.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The kept recordings of a number, newest first; all of them when number is null. */
    public List<RecordEntry> query(String number) {
        // Rows marked deleted are never returned.
        String selection = RecordContract.DELETE_FLAG + "=0";
        String[] selectionArgs = null;
        if (number != null) {
            selection += " AND " + RecordContract.NUMBER + "=?";
            // Normalized as finish stores it, so the same number written differently still
            // matches.
            selectionArgs = new String[]{PhoneNumberUtil2.normalize(number)};
        }
        List<RecordEntry> entries = new ArrayList<>();
        Cursor cursor = context().getContentResolver().query(RecordContract.CONTENT_URI, null, selection,
                selectionArgs, RecordContract.TIME + " DESC");
        // No cursor from the provider gives an empty list, not null.
        if (cursor == null) {
            return entries;
        }
        try {
            while (cursor.moveToNext()) {
                RecordEntry entry = new RecordEntry();
                // getColumnIndexOrThrow throws if the provider's rows lack one of these columns.
                entry.id = cursor.getLong(cursor.getColumnIndexOrThrow(RecordContract._ID));
                entry.number = cursor.getString(cursor.getColumnIndexOrThrow(RecordContract.NUMBER));
                entry.filePath = cursor.getString(cursor.getColumnIndexOrThrow(RecordContract.FILE_PATH));
                entry.time = cursor.getLong(cursor.getColumnIndexOrThrow(RecordContract.TIME));
                entry.recordType = cursor.getInt(cursor.getColumnIndexOrThrow(RecordContract.RECORD_TYPE));
                entry.remark = cursor.getString(cursor.getColumnIndexOrThrow(RecordContract.REMARK));
                entries.add(entry);
            }
        } finally {
            cursor.close();
        }
        return entries;
    }

    /** Marks the row deleted and removes its file. */
    public boolean delete(RecordEntry entry) {
        ContentValues values = new ContentValues();
        values.put(RecordContract.DELETE_FLAG, 1);
        // Soft delete: the row stays, with the flag at 1, so query skips it.
        int count = context().getContentResolver().update(RecordContract.CONTENT_URI, values,
                RecordContract._ID + "=?", new String[]{String.valueOf(entry.id)});
        // The file goes even when no row was updated; the return value tells only about the row.
        if (entry.filePath != null) {
            new File(entry.filePath).delete();
        }
        return count > 0;
    }
}
