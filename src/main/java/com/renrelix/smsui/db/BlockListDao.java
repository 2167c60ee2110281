package com.renrelix.smsui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.renrelix.callmonitor.util.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the SMS blacklist. Messages from a listed number are blocked: they are kept
 * out of the conversation list and shown in the block record.
 */
public class BlockListDao {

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
     * when blocked is true, the others when false. The caller passes no selection arguments, so
     * the numbers are written in as escaped SQL strings.
     */
    public static String getSelection(Context context, boolean blocked) {
        List<String> numbers = getNumbers(context);
        if (numbers.isEmpty()) {
            return blocked ? "0 = 1" : null;
        }
        StringBuilder list = new StringBuilder();
        for (String number : numbers) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(DatabaseUtils.sqlEscapeString(number));
        }
        return "address " + (blocked ? "IN" : "NOT IN") + " (" + list + ")";
    }

    public static boolean isBlocked(Context context, String number) {
        Cursor cursor = context.getContentResolver().query(BlacklistProjection.CONTENT_URI,
                new String[]{BlacklistProjection.ID}, BlacklistProjection.NUMBER + " = ?",
                new String[]{PhoneNumberFormatter.normalize(number)}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public static void add(Context context, String number) {
        if (isBlocked(context, number)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(BlacklistProjection.NUMBER, PhoneNumberFormatter.normalize(number));
        values.put(BlacklistProjection.DATE, System.currentTimeMillis());
        context.getContentResolver().insert(BlacklistProjection.CONTENT_URI, values);
    }

    public static void remove(Context context, String number) {
        context.getContentResolver().delete(BlacklistProjection.CONTENT_URI, BlacklistProjection.NUMBER + " = ?",
                new String[]{PhoneNumberFormatter.normalize(number)});
    }
}
