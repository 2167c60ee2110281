package com.renrelix.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrelix.bean.phone.PhoneInfo;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.listener.PhoneInfoListener;
import com.rensaza.phone.dao.BlockLogDao;
import com.rensaza.phone.dao.FantasticFourContentProvider;
import com.rensaza.phone.dao.FantasticFourDao;
import com.rensaza.phone.main.MainApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app knows about numbers, kept in the program's own number table (FANTASTIC_FOUR, read
 * and written through FantasticFourContentProvider): a row per number with its normalized form,
 * the tag the user or the server gave it, its title, when the user marked it and whether the user
 * blocked it (black: 1 blocked, 0 allowed, -2 neither). Calls the firewall blocked are in the
 * block log beside it.
 */
public class ContactDatabase {
    public static final int BLACK_BLOCKED = 1;
    public static final int BLACK_ALLOWED = 0;
    public static final int BLACK_NONE = -2;

    /** A blocked call is logged when it rings, so its call log time may differ by this much. */
    private static final long BLOCKED_CALL_WINDOW = 60 * 1000L;

    static final Uri NUMBERS_URI = FantasticFourContentProvider.FANTASTICFOUR_CONTENT_URI;
    static final Uri BLOCK_LOG_URI = FantasticFourContentProvider.BLOCKLOG_CONTENT_URI;
    static final String PHONE_NUMBER = FantasticFourDao.Properties.PhoneNumber.columnName;
    static final String FORMAT_NUMBER = FantasticFourDao.Properties.FormatNumber.columnName;
    static final String TYPE = FantasticFourDao.Properties.Type.columnName;
    static final String TAG = FantasticFourDao.Properties.Tag.columnName;
    static final String TITLE = FantasticFourDao.Properties.Title.columnName;
    static final String BLACK = FantasticFourDao.Properties.Black.columnName;
    static final String USER_IDENTITY = FantasticFourDao.Properties.UserIdentity.columnName;
    static final String MARK_TIME = FantasticFourDao.Properties.MarkTime.columnName;

    private static ContactDatabase instance;
    private static final List<PhoneInfoListener> listeners = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ContactDatabase getInstance() {
        if (instance == null) {
            instance = new ContactDatabase();
        }
        return instance;
    }

    public static void addListener(PhoneInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PhoneInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gives the number a tag; marked says the user chose it, which records the time of marking.
     * Listeners hear of the new tag.
     */
    public void insertTagRecord(String formatNumber, String number, String tagName, int tagType, boolean marked) {
        ContentValues values = new ContentValues();
        values.put(TAG, tagName);
        values.put(TYPE, tagType);
        if (marked) {
            values.put(MARK_TIME, System.currentTimeMillis());
        }
        save(formatNumber, number, values);
        final PhoneInfo phoneInfo = new PhoneInfo(number, tagName, tagType);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PhoneInfoListener listener : listeners) {
                    listener.onPhoneInfoChanged(phoneInfo);
                }
            }
        });
    }

    /**
     * Keeps a contact's name as the title of a number the app already knows.
     */
    public void updateName(String formatNumber, String name) {
        if (TextUtils.isEmpty(formatNumber)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(TITLE, name);
        resolver().update(NUMBERS_URI, values, FORMAT_NUMBER + "=?", new String[]{formatNumber});
    }

    /**
     * Whether the user marked this number with a tag.
     */
    public boolean isMarked(String formatNumber) {
        if (TextUtils.isEmpty(formatNumber)) {
            return false;
        }
        return count(NUMBERS_URI, FORMAT_NUMBER + "=? AND " + MARK_TIME + ">0", new String[]{formatNumber}) > 0;
    }

    /**
     * Forgets the number.
     */
    public void deleteNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        resolver().delete(NUMBERS_URI, FORMAT_NUMBER + "=? OR " + PHONE_NUMBER + "=?",
                new String[]{CallFormatter.normalizeNumber(number), number});
    }

    /**
     * Whether the firewall blocked a call of this number at this time.
     */
    public boolean isBlockedCall(String number, long date) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String blockTime = BlockLogDao.Properties.BlockTime.columnName;
        return count(BLOCK_LOG_URI, BlockLogDao.Properties.FormatNumber.columnName + "=? AND "
                        + blockTime + ">=? AND " + blockTime + "<=?",
                new String[]{CallFormatter.normalizeNumber(number), String.valueOf(date - BLOCKED_CALL_WINDOW),
                        String.valueOf(date + BLOCKED_CALL_WINDOW)}) > 0;
    }

    /**
     * Whether the user blocked (BLACK_BLOCKED) or allowed (BLACK_ALLOWED) the number, else
     * BLACK_NONE.
     */
    public int getBlackState(String formatNumber) {
        if (TextUtils.isEmpty(formatNumber)) {
            return BLACK_NONE;
        }
        Cursor cursor = null;
        try {
            cursor = resolver().query(NUMBERS_URI, new String[]{BLACK}, FORMAT_NUMBER + "=? AND " + BLACK + " IS NOT NULL",
                    new String[]{formatNumber}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return BLACK_NONE;
    }

    public void setBlackState(String formatNumber, String number, int state) {
        ContentValues values = new ContentValues();
        values.put(BLACK, state);
        save(formatNumber, number, values);
    }

    /**
     * Updates the number's row, or adds one when the app does not know the number yet.
     */
    void save(String formatNumber, String number, ContentValues values) {
        if (TextUtils.isEmpty(formatNumber)) {
            formatNumber = CallFormatter.normalizeNumber(number);
        }
        if (TextUtils.isEmpty(formatNumber)) {
            return;
        }
        int updated = resolver().update(NUMBERS_URI, values, FORMAT_NUMBER + "=?", new String[]{formatNumber});
        if (updated == 0) {
            values.put(FORMAT_NUMBER, formatNumber);
            values.put(PHONE_NUMBER, number);
            // The entity's own defaults, which the program's readers expect instead of nulls.
            if (!values.containsKey(TYPE)) {
                values.put(TYPE, -1);
            }
            if (!values.containsKey(BLACK)) {
                values.put(BLACK, BLACK_NONE);
            }
            values.put(FantasticFourDao.Properties.IsChecked.columnName, -1);
            resolver().insert(NUMBERS_URI, values);
        }
    }

    static int count(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = resolver().query(uri, null, selection, selectionArgs, null);
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static ContentResolver resolver() {
        return MainApplication.getInstance().getContentResolver();
    }
}
