package com.renrelix.mmssmslib.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;

import com.rensaza.phone.model.AvatarLoader;

/**
 * The picture of a message's sender: the photo of the contact with that number.
 */
public class ContactPhoto {
    private final String address;
    private final boolean loadPhoto;

    private ContactPhoto(String address, boolean loadPhoto) {
        this.address = address;
        this.loadPhoto = loadPhoto;
    }

    public static ContactPhoto fromAddress(String address, boolean loadPhoto) {
        return new ContactPhoto(address, loadPhoto);
    }

    /**
     * The contact's photo, or defaultDrawable when there is none (or no contacts access).
     */
    public Drawable getDrawable(Context context, Drawable defaultDrawable) {
        // With loadPhoto false the contacts are not queried, and the default drawable is always
        // returned.
        Bitmap photo = loadPhoto ? AvatarLoader.readContactPhoto(address, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI) : null;
        // The bitmap is wrapped with the context's resources, so it is scaled for the screen
        // density.
        return photo == null ? defaultDrawable : new BitmapDrawable(context.getResources(), photo);
    }
}
