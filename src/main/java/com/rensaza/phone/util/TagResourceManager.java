package com.rensaza.phone.util;

import android.util.SparseIntArray;

import com.rensaza.callerid.R;

/**
 * The tags a user can give a number (types 1 to 14): their names and icons. Type 14 is spam and
 * type 4 scam; the others name what kind of business calls.
 */
public class TagResourceManager {
    private static final TagResourceManager instance = new TagResourceManager();

    private final SparseIntArray names = new SparseIntArray();
    private final SparseIntArray icons = new SparseIntArray();

    private TagResourceManager() {
        // Order matters: a name's position plus one is its tag type, so express is 1, scam 4 and
        // spam 14. Inserting a name renumbers every later type.
        int[] tagNames = {R.string.phonenumber_tag_express, R.string.phonenumber_tag_finance_insurance,
                R.string.phonenumber_tag_shopping, R.string.phonenumber_tag_scam, R.string.phonenumber_tag_services,
                R.string.phonenumber_tag_hotel, R.string.phonenumber_tag_public_service,
                R.string.phonenumber_tag_education, R.string.phonenumber_tag_transportation,
                R.string.phonenumber_tag_travel, R.string.phonenumber_tag_health,
                R.string.phonenumber_tag_entertainment, R.string.phonenumber_tag_restaurant,
                R.string.phonenumber_tag_spam};
        for (int type = 1; type <= tagNames.length; type++) {
            names.put(type, tagNames[type - 1]);
            // Scam and spam get the warning icon; every other type gets the normal one.
            icons.put(type, type == 4 || type == 14 ? R.drawable.bottom_scam : R.drawable.tag_type_normal);
        }
    }

    public static TagResourceManager getInstance() {
        return instance;
    }

    /** The name of a tag type; the spam name for a type outside 1 to 14. */
    public int getTagNameRes(int tagType) {
        return names.get(tagType, R.string.phonenumber_tag_spam);
    }

    /**
     * A type outside 1 to 14 gets the normal icon.
     */
    public int getTagIconRes(int tagType) {
        return icons.get(tagType, R.drawable.tag_type_normal);
    }
}
