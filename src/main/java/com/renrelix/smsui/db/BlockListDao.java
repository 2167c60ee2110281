package com.renrelix.smsui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.mmssmslib.data.SmsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the SMS blacklist. Messages from a listed number are blocked: they are kept
 * out of the conversation list and shown in the block record.
 */
public class BlockListDao {

    /**
     * The numbers in their stored, normalized form; empty when the query returns no cursor.
     */
    public static List<String> getNumbers(Context context) {
        List<String> numbers = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(BlacklistProjection.CONTENT_URI,
                new String[]{BlacklistProjection.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    numbers.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return numbers;
    }

    /**
     * A selection over the conversations' "address" column: the blocked senders' conversations
     * when blocked is true, the others when false. Numbers are listed normalized and an address
     * matches when its normalized form is listed (as on the call side), so the store's matching
     * addresses are written in; the caller passes no selection arguments, so they go in as
     * escaped SQL strings.
     */
    public static String getSelection(Context context, boolean blocked) {
        List<String> numbers = getNumbers(context);
        if (numbers.isEmpty()) {
            // With an empty list, blocked=true matches no conversation and blocked=false gives no
            // selection, which is every conversation.
            return blocked ? "0 = 1" : null;
        }
        StringBuilder list = new StringBuilder();
        // Every conversation's address is read and normalized here, because the store keeps
        // addresses as written, not normalized.
        Cursor cursor = context.getContentResolver().query(SmsStore.CONVERSATIONS_URI, new String[]{"address"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String address = cursor.getString(0);
                    if (address != null && numbers.contains(CallFormatter.normalize(address))) {
                        // Each match is quoted as an SQL string: two matches give "address IN
                        // ('a','b')".
                        list.append(list.length() > 0 ? "," : "").append(DatabaseUtils.sqlEscapeString(address));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return "address " + (blocked ? "IN" : "NOT IN") + " (" + list + ")";
    }

    /**
     * Compares normalized forms; a null cursor counts as not blocked.
     */
    public static boolean isBlocked(Context context, String number) {
        Cursor cursor = context.getContentResolver().query(BlacklistProjection.CONTENT_URI,
                new String[]{BlacklistProjection.ID}, BlacklistProjection.NUMBER + " = ?",
                new String[]{CallFormatter.normalize(number)}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Skips a number already listed; stores it normalized with the current time in milliseconds.
     */
    public static void add(Context context, String number) {
        if (isBlocked(context, number)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(BlacklistProjection.NUMBER, CallFormatter.normalize(number));
        values.put(BlacklistProjection.DATE, System.currentTimeMillis());
        context.getContentResolver().insert(BlacklistProjection.CONTENT_URI, values);
    }

    /**
     * Normalized first, so a formatted number still matches the stored form.
     */
    public static void remove(Context context, String number) {
        context.getContentResolver().delete(BlacklistProjection.CONTENT_URI, BlacklistProjection.NUMBER + " = ?",
                new String[]{CallFormatter.normalize(number)});
    }
}
