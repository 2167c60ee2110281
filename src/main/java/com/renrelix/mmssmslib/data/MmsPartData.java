package com.renrelix.mmssmslib.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * The picture of a message's sender: the photo of the contact with that number.
 */
public class MmsPartData {
    private final String address;
    private final boolean loadPhoto;

    private MmsPartData(String address, boolean loadPhoto) {
        this.address = address;
        this.loadPhoto = loadPhoto;
    }

    public static MmsPartData fromAddress(String address, boolean loadPhoto) {
        return new MmsPartData(address, loadPhoto);
    }

    /**
     * The contact's photo, or defaultDrawable when there is none (or no contacts access).
     */
    public Drawable getDrawable(Context context, Drawable defaultDrawable) {
        if (!loadPhoto || TextUtils.isEmpty(address)) {
            return defaultDrawable;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address)),
                    new String[]{ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(cursor.getString(0)));
                if (in != null) {
                    try {
                        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultDrawable;
    }
}
