package com.renrelix.db;

import android.content.ContentValues;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.listener.DataChangeListener;
import com.renrelix.util.ContactChangeListener;
import com.renrelix.util.EventRegistry;
import com.rensaza.phone.dao.FantasticFourContentProvider;
import com.rensaza.phone.dao.SettingDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The number table seen from the call screens: titles the user gave numbers, how many numbers
 * were identified, how many calls were blocked, and the stored counts of the settings table.
 * Listeners: a DataChangeListener reloads whenever the number table or the block log changes; a
 * ContactChangeListener hears which number got a new title.
 */
public class CallDatabase {
    private static CallDatabase instance;
    private static final List<DataChangeListener> dataListeners = new CopyOnWriteArrayList<>();
    private static ContentObserver observer;
    private static ContentResolver observedResolver;

    public static synchronized CallDatabase getInstance() {
        if (instance == null) {
            instance = new CallDatabase();
        }
        return instance;
    }

    public static void registerListener(Object listener) {
        if (listener instanceof ContactChangeListener) {
            EventRegistry.getInstance().register((ContactChangeListener) listener);
        }
        if (listener instanceof DataChangeListener && !dataListeners.contains(listener)) {
            dataListeners.add((DataChangeListener) listener);
            observeNumbers();
        }
    }

    public static void unregisterListener(Object listener) {
        if (listener instanceof ContactChangeListener) {
            EventRegistry.getInstance().unregister((ContactChangeListener) listener);
        }
        dataListeners.remove(listener);
    }

    public static void addListener(Object listener) {
        registerListener(listener);
    }

    public static void removeListener(Object listener) {
        unregisterListener(listener);
    }

    /**
     * One observer of the number table and the block log for all data listeners, made with the
     * first of them (again when the application, and so its resolver, is a new one).
     */
    private static synchronized void observeNumbers() {
        if (observer != null && observedResolver == ContactDatabase.resolver()) {
            return;
        }
        observedResolver = ContactDatabase.resolver();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                for (DataChangeListener listener : dataListeners) {
                    listener.refreshList();
                }
            }
        };
        ContactDatabase.resolver().registerContentObserver(ContactDatabase.NUMBERS_URI, true, observer);
        ContactDatabase.resolver().registerContentObserver(ContactDatabase.BLOCK_LOG_URI, true, observer);
    }

    /**
     * The integer stored under key in the settings table, or defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Cursor cursor = null;
        try {
            cursor = ContactDatabase.resolver().query(FantasticFourContentProvider.SETTING_CONTENT_URI,
                    new String[]{SettingDao.Properties.Value.columnName},
                    SettingDao.Properties.Key.columnName + "=?", new String[]{key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Integer.parseInt(cursor.getString(0));
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public int getCount(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int queryCount(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Gives the number the user's title and says whether it is a person (property 0) or a
     * business (1); type is the number's tag type, -1 when not known. ContactChangeListeners
     * hear of the title.
     */
    public void saveTitle(String formatNumber, String number, String title, int property, int type) {
        ContentValues values = new ContentValues();
        values.put(ContactDatabase.TITLE, title);
        values.put(ContactDatabase.USER_IDENTITY, String.valueOf(property));
        if (type != -1) {
            values.put(ContactDatabase.TYPE, type);
        }
        ContactDatabase.getInstance().save(formatNumber, number, values);
        EventRegistry.getInstance().post(new ContactInfoEvent(number, formatNumber, title));
    }

    /**
     * How many numbers have a title.
     */
    public int getTitleCount() {
        return ContactDatabase.count(ContactDatabase.NUMBERS_URI,
                ContactDatabase.TITLE + " IS NOT NULL AND " + ContactDatabase.TITLE + "!=''", null);
    }

    public boolean containsNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return ContactDatabase.count(ContactDatabase.NUMBERS_URI,
                ContactDatabase.FORMAT_NUMBER + "=? OR " + ContactDatabase.PHONE_NUMBER + "=?",
                new String[]{CallFormatter.normalizeNumber(number), number}) > 0;
    }

    /**
     * How many calls the firewall blocked.
     */
    public int getBlockedCount() {
        return ContactDatabase.count(ContactDatabase.BLOCK_LOG_URI, null, null);
    }

    /**
     * How many numbers carry a tag type.
     */
    public int getIdentifiedCount() {
        return ContactDatabase.count(ContactDatabase.NUMBERS_URI, ContactDatabase.TYPE + ">0", null);
    }
}
