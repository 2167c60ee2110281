/*
 * Wraps a single emoji as a string and lets it travel in a Parcel. The static factories fill only
 * the string. Equality and hashing use that string alone, so instances built from a char, a code
 * point or a string are equal when they yield the same text.
 */
package com.renrelix.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

public class Emojicon implements Parcelable {

    /**
     * This and character stay 0 for factory-built instances; only the Parcel constructor assigns
     * them.
     */
    private int codePoint;
    private char character;
    private String emoji;


    public static final Creator<Emojicon> CREATOR = new EmojiconCreator();

    private Emojicon() {

    }

    /**
     * Reads in the same order writeToParcel writes: an int, the char stored as an int, then the
     * string.
     */
    public Emojicon(Parcel in) {
        this.codePoint = in.readInt();
        this.character = (char) in.readInt();
        this.emoji = in.readString();
    }

    public static Emojicon fromChar(char c) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = Character.toString(c);
        return emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = codePointToString(codePoint);
        return emoji;
    }

    public static Emojicon fromString(String emojiString) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = emojiString;


        return emoji;
    }


    /**
     * A code point in the Basic Multilingual Plane has a char count of 1 and becomes one char; a
     * higher one, such as 0x1F600, has a count of 2 and becomes a surrogate pair from
     * Character.toChars.
     */
    public static final String codePointToString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

    public String getEmoji() {
        return emoji;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.codePoint);
        dest.writeInt(this.character);
        dest.writeString(this.emoji);

    }
}
