package com.renrelix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.renrelix.bean.phone.PhoneNumberInfo;
import com.rensaza.phone.main.MainApplication;

import java.io.File;

/**
 * Reads the caller-info database shipped with the app (default_v3, copied from assets/default.db
 * by MainApplication; table default_base, numbers in E.164).
 */
public class DbManager {

    private static final String DATABASE_NAME = "default_v3";

    private static DbManager instance;

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * A number with the calling code of the given country (ISO region code, e.g. "US"), or null
     * when the database holds none.
     */
    public PhoneNumberInfo queryByCountry(String country) {
        // An unknown region gives calling code 0 and a missing file means there is nothing to
        // read; both answer null without opening the database.
        int callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(country);
        File file = MainApplication.getInstance().getDatabasePath(DATABASE_NAME);
        if (callingCode == 0 || !file.exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY
                | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        try {
            // Only the calling-code prefix is matched: "US" gives 1 and the pattern "+1%", which
            // also takes other regions sharing code 1. ORDER BY number makes the first row the
            // lowest number.
            Cursor cursor = db.rawQuery("SELECT number, type, tag, title FROM default_base WHERE number LIKE ? ORDER BY number",
                    new String[]{"+" + callingCode + "%"});
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                PhoneNumberInfo info = new PhoneNumberInfo();
                info.number = cursor.getString(0);
                info.type = cursor.getInt(1);
                info.tag = cursor.getString(2);
                info.title = cursor.getString(3);
                return info;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }
}
