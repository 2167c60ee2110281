package com.rensaza.phone.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.model.bean.CallRecord;
import com.rensaza.phone.record.RecordManager;

import java.util.List;

/**
 * Questions about one number asked of the system's call log and contacts, and the refresh of the
 * recent-calls list after a call.
 */
public class CallLogManager {
    public static final Uri CALL_LOG_URI = CallLog.Calls.CONTENT_URI;

    private static final CallLogManager instance = new CallLogManager();

    public static CallLogManager getInstance() {
        return instance;
    }

    /**
     * Reads the call log again; force also reads it while a read is running, so a call that just
     * ended is not missed.
     */
    public void refresh(boolean force) {
        // Forced goes through sync(), which queues one more read when a read is running. Unforced
        // is skipped while a read runs.
        if (force) {
            CallLogRepository.getInstance().sync();
        } else {
            CallLogRepository.getInstance().load();
        }
    }

    /**
     * context is not used. This is always a forced refresh.
     */
    public static void refresh(Context context) {
        getInstance().refresh(true);
    }

    public static boolean isContact(String number) {
        // _ID is non-empty only when a contact matched the number.
        return !TextUtils.isEmpty(queryContact(number, ContactsContract.PhoneLookup._ID));
    }

    /**
     * Display name of the contact with this number, null when it is none.
     */
    public static String getContactName(String number) {
        return queryContact(number, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    public static String getLookupKey(String number) {
        return queryContact(number, ContactsContract.PhoneLookup.LOOKUP_KEY);
    }

    /**
     * Name the call log saved with the latest call of this number, the number itself when none.
     */
    public static String getName(String number) {
        String name = queryLastCall(number, CallLog.Calls.CACHED_NAME);
        return TextUtils.isEmpty(name) ? number : name;
    }

    /**
     * CallLog.Calls.TYPE of the latest call of this number (3 missed), 0 when it never called.
     */
    public int getLastCallType(String number) {
        String type = queryLastCall(number, CallLog.Calls.TYPE);
        // getString on the integer TYPE column gives its decimal text, such as "3", which parses
        // back to the type.
        return type == null ? 0 : Integer.parseInt(type);
    }

    /**
     * Time of the latest call of this number in milliseconds, 0 when it never called.
     */
    public long getLastCallTime(String number) {
        String date = queryLastCall(number, CallLog.Calls.DATE);
        return date == null ? 0 : Long.parseLong(date);
    }

    /**
     * The call recordings of this number, newest first (all recordings when number is null).
     */
    public List<CallRecord> getCallRecords(String number) {
        return RecordManager.getInstance().getCallRecords(number);
    }

    /**
     * One PhoneLookup column of the contact with this number, null when it is none: the one lookup
     * of a number in the phone's contacts.
     */
    public static String queryContact(String number, String column) {
        Context context = MainApplication.getInstance();
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        // Uri.encode keeps characters such as '#' or '/' in the number from changing the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return queryFirst(context, uri, column, null, null, null);
    }

    private static String queryLastCall(String number, String column) {
        Context context = MainApplication.getInstance();
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        // The stored number must equal this text exactly. DATE DESC puts the latest call in the
        // first row.
        return queryFirst(context, CALL_LOG_URI, column, CallLog.Calls.NUMBER + "=?", new String[]{number},
                CallLog.Calls.DATE + " DESC");
    }

    private static String queryFirst(Context context, Uri uri, String column, String selection,
                                     String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            // One column is asked for, so the value is always at index 0.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, sortOrder);
            // Only the first row is read. A number shared by several contacts gives whichever
            // contact the provider lists first.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No permission or no provider: nothing is known about the number.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
