/*
 * Parcelable creator for Emojicon: createFromParcel hands the parcel to Emojicon's parcel
 * constructor, and newArray gives a typed array of nulls.
 */
package com.renrelix.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an Emojicon from a Parcel.
 */
public class EmojiconCreator implements Parcelable.Creator<Emojicon> {
    @Override
    public Emojicon createFromParcel(Parcel in) {
        return new Emojicon(in);
    }

    @Override
    public Emojicon[] newArray(int size) {
        return new Emojicon[size];
    }
}
