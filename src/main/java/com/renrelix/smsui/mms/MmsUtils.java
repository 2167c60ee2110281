package com.renrelix.smsui.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Small MMS helpers.
 */
public class MmsUtils {

    /**
     * Frees what an MMS item holds in memory (a loaded bitmap); part Uris hold nothing.
     */
    public static void release(Object content) {
        // Only a Bitmap is recycled, and it must not be drawn afterwards.
        if (content instanceof Bitmap) {
            ((Bitmap) content).recycle();
        }
    }

    /**
     * The subject to show above the body: none when empty or when it only repeats the body.
     */
    public static String getSubjectText(Context context, String subject, String body) {
        // A null or empty subject, or one equal to the body, gives "" rather than null.
        if (TextUtils.isEmpty(subject) || subject.equals(body)) {
            return "";
        }
        return subject;
    }
}
