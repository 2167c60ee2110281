package com.renrelix.privacycall.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.network.DuBus;
import com.renrelix.privacycall.db.PrivacyCallLogContract;
import com.renrelix.privacycall.db.PrivacyContactDao;
import com.renrelix.privacycall.model.CallItem;
import com.renrelix.privacycall.model.PrivacyNumberInfo;
import com.rensaza.phone.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the calls of private contacts out of the phone's call log: a number made private has its
 * calls moved from the phone's call log into the private call log, and calls that came since are
 * moved whenever the private call pages open. A number no longer private gets its calls back.
 */
public class PrivacyCallManager {

    private static final String TAG = "PrivacyCallManager";

    /**
     * Posted on DuBus when the private calls of a number changed.
     */
    public static class PrivacyCallsChanged {
        public final String number;

        PrivacyCallsChanged(String number) {
            this.number = number;
        }
    }

    /**
     * Makes the number a private contact and moves its calls; returns false when it already was.
     */
    public static boolean addNumber(String number, String name) {
        // The DAO refuses a number that is already private, and then no calls are moved.
        if (!PrivacyContactDao.add(number, name)) {
            return false;
        }
        // Calls are matched on the normalized number, so every format the phone's log holds is
        // caught.
        moveCallsToPrivate(CallFormatter.normalizeNumber(number));
        return true;
    }

    /**
     * Moves the calls every private contact got since the last time.
     */
    public static void syncCallLog() {
        // Stored contact numbers are passed as they are, without normalizing again.
        for (PrivacyNumberInfo info : PrivacyContactDao.getAll()) {
            moveCallsToPrivate(info.number);
        }
    }

    /**
     * Moves the number's calls (the number normalized) from the phone's call log to the private
     * one; returns how many.
     */
    static synchronized int moveCallsToPrivate(String number) {
        List<CallItem> calls = new ArrayList<>();
        // Synchronized with onNumberRemoved, so a number's calls are never moved both ways at
        // once.
        ContentResolver resolver = resolver();
        Cursor cursor = null;
        try {
            // The whole call log is read and filtered here, because its numbers are compared only
            // after normalizing.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                if (!TextUtils.equals(number, CallFormatter.normalizeNumber(cursor.getString(1)))) {
                    continue;
                }
                // Indexes follow the projection: 0 id, 1 number, 2 name, 3 date, 4 duration, 5
                // type. The normalized number is kept, not the raw one.
                CallItem item = new CallItem(cursor.getLong(0), number, cursor.getLong(3), cursor.getLong(4), cursor.getInt(5));
                item.name = cursor.getString(2);
                calls.add(item);
            }
        } catch (SecurityException e) {
            // Without call log access nothing is moved and 0 is returned.
            Log.w(TAG, "no access to the call log", e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // All rows are read and the cursor is closed before any write.
        for (CallItem item : calls) {
            // Insert comes before delete, so a call is never in neither log; if the delete throws,
            // the call is in both.
            resolver.insert(PrivacyCallLogContract.CONTENT_URI, PrivacyCallLogContract.toContentValues(item));
            resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{String.valueOf(item.getId())});
        }
        // No event when nothing moved, so listeners reload only on a change.
        if (!calls.isEmpty()) {
            DuBus.getInstance().post(new PrivacyCallsChanged(number));
        }
        return calls.size();
    }

    /**
     * The number is no longer private: its calls go back to the phone's call log.
     */
    public static synchronized void onNumberRemoved(String number) {
        String normalized = CallFormatter.normalizeNumber(number);
        ContentResolver resolver = resolver();
        // Private calls are stored with the normalized number, so an exact match finds them.
        Cursor cursor = resolver.query(PrivacyCallLogContract.CONTENT_URI, null, PrivacyCallLogContract.NUMBER + "=?",
                new String[]{normalized}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                CallItem item = PrivacyCallLogContract.fromCursor(cursor);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, item.number);
                values.put(CallLog.Calls.CACHED_NAME, item.name);
                values.put(CallLog.Calls.DATE, item.getDate());
                values.put(CallLog.Calls.DURATION, item.getDuration());
                values.put(CallLog.Calls.TYPE, item.getType());
                // NEW 0 keeps restored calls from showing as new calls.
                values.put(CallLog.Calls.NEW, 0);
                // The phone's call log gives each restored call its own id; the stored call_id is
                // not reused.
                resolver.insert(CallLog.Calls.CONTENT_URI, values);
            }
        } catch (SecurityException e) {
            // The private calls are then not cleared.
            Log.w(TAG, "no access to the call log", e);
            return;
        } finally {
            cursor.close();
        }
        // Runs only after the loop finished, and it posts the change.
        clearCalls(normalized);
    }

    /**
     * Deletes one private call, by its call id.
     */
    public static void deleteCall(String callId) {
        // callId is the call's id in the phone's call log (call_id), not the private row's id.
        resolver().delete(PrivacyCallLogContract.CONTENT_URI, PrivacyCallLogContract.CALL_ID + "=?", new String[]{callId});
    }

    /**
     * Deletes all private calls of the number.
     */
    public static void clearCalls(String number) {
        // Normalized here too, so raw and normalized input clear the same calls. The event is
        // posted even when no row was deleted.
        String normalized = CallFormatter.normalizeNumber(number);
        resolver().delete(PrivacyCallLogContract.CONTENT_URI, PrivacyCallLogContract.NUMBER + "=?", new String[]{normalized});
        DuBus.getInstance().post(new PrivacyCallsChanged(normalized));
    }

    private static ContentResolver resolver() {
        return MainApplication.getInstance().getContentResolver();
    }
}
