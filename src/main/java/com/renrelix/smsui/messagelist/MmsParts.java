/*
 * Reads the parts of one MMS whose mid is the message id, joins every non-empty text/plain part in
 * cursor order, and keeps the Uri of the first image part. A failing query is only logged; if it
 * fails before the text is set, text stays null while image may already be set.
 */
package com.renrelix.smsui.messagelist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The text and the first image of an MMS, read from the host's MMS parts.
 */
class MmsParts {
    private static final Uri PART_URI = Uri.parse("content://mms/part");

    String text;
    Uri image;

    static MmsParts load(Context context, long mmsId) {
        MmsParts parts = new MmsParts();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PART_URI, new String[]{"_id", "ct", "text"},
                    "mid = ?", new String[]{String.valueOf(mmsId)}, null);
            StringBuilder text = new StringBuilder();
            while (cursor != null && cursor.moveToNext()) {
                String contentType = cursor.getString(1);
                if ("text/plain".equals(contentType) && !TextUtils.isEmpty(cursor.getString(2))) {
                    text.append(cursor.getString(2));
                } else if (contentType != null && contentType.startsWith("image/") && parts.image == null) {
                    // Only the first image part is kept; later images are skipped because image is
                    // then no longer null.
                    parts.image = Uri.withAppendedPath(PART_URI, cursor.getString(0));
                }
            }
            parts.text = text.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return parts;
    }
}
