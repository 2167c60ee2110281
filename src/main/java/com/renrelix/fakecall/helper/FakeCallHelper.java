package com.renrelix.fakecall.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rensaza.phone.model.AvatarLoader;

import java.util.Random;

/**
 * The phone's contacts for the fake call: a random one as the caller, and a contact's photo.
 */
public class FakeCallHelper {

    private static final Random random = new Random();

    /**
     * {name, number} of a random contact with a number, or null when there is none.
     */
    public static String[] getRandomContact(Context context) {
        Cursor cursor = null;
        try {
            // One row per phone number, so a contact with several numbers is more likely to be
            // drawn. Contacts without a number have no rows here.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // nextInt(count) is in [0, count), always a valid row.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToPosition(random.nextInt(cursor.getCount()))) {
                return null;
            }
            String number = cursor.getString(1);
            if (TextUtils.isEmpty(number)) {
                // A row with an empty number gives null rather than trying another row.
                return null;
            }
            String name = cursor.getString(0);
            // With no name, the number stands in as the title.
            return new String[]{TextUtils.isEmpty(name) ? number : name, number};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The photo of the contact that holds the number, or null.
     */
    public static Bitmap getContactPhoto(String number) {
        return AvatarLoader.readContactPhoto(number, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI);
    }
}
