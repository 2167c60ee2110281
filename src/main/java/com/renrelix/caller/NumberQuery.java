/*
 * Builds a NumberInfo for one number in a fixed order. The country comes from the number as given.
 * Tag, type, title and block state come from the user's number table, matched by the normalized
 * number. The shipped caller-info database is asked only if that left no tag and no type. Last
 * comes the contact name, which wins over any title found before.
 */
package com.renrelix.caller;

import android.database.Cursor;
import android.text.TextUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.db.ContactDatabase;
import com.renrelix.util.ContactUtil;
import com.rensaza.phone.dao.FantasticFourContentProvider;
import com.rensaza.phone.dao.FantasticFourDao;
import com.rensaza.phone.dao.def.DefaultBase;
import com.rensaza.phone.data.BaseInfoManager;
import com.rensaza.phone.main.MainApplication;

/**
 * Looks a number up where the app keeps what it knows: the user's number table (tag, title, block
 * state), then the caller-info database shipped with the app, and the phone's contacts for the
 * name. Runs off the main thread.
 */
public class NumberQuery {

    protected final String number;
    protected final String formattedNumber;

    public NumberQuery(String number, String formattedNumber) {
        this.number = number;
        // An empty or null formatted number is replaced by the normalized raw number.
        this.formattedNumber = TextUtils.isEmpty(formattedNumber) ? CallFormatter.normalizeNumber(number) : formattedNumber;
    }

    public NumberInfo query() {
        NumberInfo info = new NumberInfo();
        info.number = number;
        info.location = CallFormatter.getLocation(number);
        Cursor cursor = MainApplication.getInstance().getContentResolver().query(
                FantasticFourContentProvider.FANTASTICFOUR_CONTENT_URI,
                new String[]{FantasticFourDao.Properties.Tag.columnName, FantasticFourDao.Properties.Type.columnName,
                        FantasticFourDao.Properties.Title.columnName, FantasticFourDao.Properties.Black.columnName},
                FantasticFourDao.Properties.PhoneNumber.columnName + "=?", new String[]{formattedNumber}, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read, and the projection's order fixes columns 0
                // to 3.
                if (cursor.moveToFirst()) {
                    info.tag = cursor.getString(0);
                    // A null or negative type counts as 0, which means no tag.
                    info.type = cursor.isNull(1) ? 0 : Math.max(cursor.getInt(1), 0);
                    info.name = cursor.getString(2);
                    // A null block state means the number is neither blocked nor allowed.
                    int black = cursor.isNull(3) ? ContactDatabase.BLACK_NONE : cursor.getInt(3);
                    info.blockCallLog = black == ContactDatabase.BLACK_BLOCKED;
                    info.whiteNumber = black == ContactDatabase.BLACK_ALLOWED;
                }
            } finally {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(info.tag) && info.type == 0) {
            DefaultBase base = BaseInfoManager.getInstance().find(formattedNumber);
            if (base != null) {
                info.tag = base.getTag();
                info.type = base.getType() == null ? 0 : base.getType();
                // The shipped title only fills in for a missing user title.
                if (TextUtils.isEmpty(info.name)) {
                    info.name = base.getTitle();
                }
            }
        }
        String contactName = ContactUtil.getContactName(number);
        // A saved contact's name replaces any title, so a contact whose number has a tagged title
        // still shows the contact name.
        if (!TextUtils.isEmpty(contactName)) {
            info.name = contactName;
        }
        return info;
    }
}
