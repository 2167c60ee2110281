package com.renrelix.db;

import android.text.TextUtils;

import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.listener.DataChangeListener;
import com.renrelix.util.ContactChangeListener;
import com.renrelix.util.EventRegistry;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.dao.FantasticFourDao;
import com.rensaza.phone.dao.Setting;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.listener.CallLogListener;
import com.rensaza.phone.util.PhoneNumberUtil2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The number table seen from the call screens: titles the user gave numbers, how many numbers
 * were identified, how many calls were blocked, and the stored counts of the settings table.
 * Listeners: a DataChangeListener reloads whenever the numbers change (here or in the program's
 * block list); a ContactChangeListener hears which number got a new title.
 */
public class CallDatabase {
    private static CallDatabase instance;
    /**
     * Copy-on-write, so listeners may unregister while notifyDataChanged is going through the
     * list.
     */
    private static final List<DataChangeListener> dataListeners = new CopyOnWriteArrayList<>();
    private static CallLogListener blockListListener;

    public static synchronized CallDatabase getInstance() {
        if (instance == null) {
            instance = new CallDatabase();
        }
        return instance;
    }

    public static void registerListener(Object listener) {
        // A listener may implement both interfaces; the checks are separate, so it gets both
        // registrations.
        if (listener instanceof ContactChangeListener) {
            EventRegistry.getInstance().register((ContactChangeListener) listener);
        }
        // Duplicates are skipped, so refreshList runs once per change. The block list hook is
        // added on the first data listener and never removed.
        if (listener instanceof DataChangeListener && !dataListeners.contains(listener)) {
            dataListeners.add((DataChangeListener) listener);
            listenToBlockList();
        }
    }

    public static void unregisterListener(Object listener) {
        if (listener instanceof ContactChangeListener) {
            EventRegistry.getInstance().unregister((ContactChangeListener) listener);
        }
        // Removing a listener that was never added does nothing.
        dataListeners.remove(listener);
    }

    public static void addListener(Object listener) {
        registerListener(listener);
    }

    public static void removeListener(Object listener) {
        unregisterListener(listener);
    }

    /**
     * refreshList runs on the caller's thread, unlike PhoneInfoListeners in ContactDatabase, which
     * are posted to the main thread.
     */
    static void notifyDataChanged() {
        for (DataChangeListener listener : dataListeners) {
            listener.refreshList();
        }
    }

    /**
     * Changes the program makes to its block list reach the data listeners too.
     */
    private static synchronized void listenToBlockList() {
        // Guarded by the class lock, so only one block list listener is ever added.
        if (blockListListener == null) {
            blockListListener = new CallLogListener() {
                @Override
                public void onContactAdded(FantasticFour contact) {
                    notifyDataChanged();
                }

                @Override
                public void onListChanged(List<FantasticFour> callLogs) {
                    notifyDataChanged();
                }
            };
            BlockListManager.addListener(blockListListener);
        }
    }

    /**
     * The integer stored under key in the settings table, or defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Setting setting = ContactDatabase.session().getSettingDao().load(key);
        if (setting == null) {
            return defaultValue;
        }
        try {
            // A stored value that is not a decimal int, such as "12a" or one beyond int range,
            // gives defaultValue.
            return Integer.parseInt(setting.getValue());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getCount(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Gives the number the user's title and says whether it is a person (property 0) or a
     * business (1); type is the number's tag type, -1 when not known. ContactChangeListeners
     * hear of the title.
     */
    public void saveTitle(String formatNumber, String number, String title, int property, int type) {
        String key = ContactDatabase.key(formatNumber, number);
        // An empty key writes nothing and notifies no one.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        FantasticFour entry = BlockListManager.getInstance().find(key);
        if (entry == null) {
            entry = new FantasticFour(null, key, type, null, title, BlockListManager.NONE, String.valueOf(property),
                    number, PhoneNumberUtil2.getCountryCallingCode(), -1, System.currentTimeMillis());
            ContactDatabase.dao().insert(entry);
        } else {
            entry.setTitle(title);
            entry.setUserIdentity(String.valueOf(property));
            // -1 keeps the row's current type.
            if (type != -1) {
                entry.setType(type);
            }
            ContactDatabase.dao().update(entry);
        }
        // Data listeners reload before the title event is posted.
        notifyDataChanged();
        EventRegistry.getInstance().post(new ContactInfoEvent(number, key, title));
    }

    /**
     * How many numbers have a title.
     */
    public int getTitleCount() {
        // Null and empty titles are both excluded, so clearing a title to "" lowers the count.
        return (int) ContactDatabase.dao().queryBuilder()
                .where(FantasticFourDao.Properties.Title.isNotNull(), FantasticFourDao.Properties.Title.notEq(""))
                .count();
    }

    public boolean containsNumber(String number) {
        // With a null formatNumber, key falls back to normalizing number.
        return BlockListManager.getInstance().find(ContactDatabase.key(null, number)) != null;
    }

    /**
     * How many calls the firewall blocked.
     */
    public int getBlockedCount() {
        return (int) ContactDatabase.session().getBlockLogDao().count();
    }
}
