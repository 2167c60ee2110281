package com.rensaza.phone.data;

import android.text.TextUtils;

import com.rensaza.phone.dao.BlockLog;
import com.rensaza.phone.dao.DaoSession;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.dao.FantasticFourDao;
import com.rensaza.phone.dao.Setting;
import com.rensaza.phone.database.DaoSessionHolder;
import com.rensaza.phone.listener.CallLogListener;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.model.bean.ContactInfo;
import com.rensaza.phone.util.PhoneNumberUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's own numbers in the FANTASTIC_FOUR table: the block list (black 1), the allowed
 * numbers (black 0) and the numbers the user tagged or reported (a tag and a type above 0).
 * Numbers are kept normalized (PhoneNumberUtil2.normalize) with the number as dialled beside them.
 * Blocked calls go to the block_log table, settings sent by partner apps to the SETTING table.
 */
public class BlockListManager {
    public static final int BLACK = 1;
    public static final int WHITE = 0;
    /**
     * NONE (-2) marks an entry that is neither blocked nor allowed but is kept, for example for
     * its tag.
     */
    public static final int NONE = -2;

    private static final BlockListManager instance = new BlockListManager();
    /**
     * Copy-on-write lets listeners be added or removed while a notification loop is iterating.
     */
    private static final CopyOnWriteArrayList<CallLogListener> listeners = new CopyOnWriteArrayList<>();

    public static BlockListManager getInstance() {
        return instance;
    }

    public static void addListener(CallLogListener listener) {
        // addIfAbsent keeps a listener from being registered, and so notified, twice.
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(CallLogListener listener) {
        listeners.remove(listener);
    }

    private DaoSession getSession() {
        return DaoSessionHolder.getInstance(MainApplication.getInstance()).getSession();
    }

    private FantasticFourDao getDao() {
        return getSession().getFantasticFourDao();
    }

    /**
     * The entry of a normalized number, null when the user never listed or tagged it.
     */
    public FantasticFour find(String number) {
        // A null or empty number never matches, so no query is run for it.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // There is no ordering, so if a number ever had several rows, any one of them could be
        // returned.
        List<FantasticFour> found = getDao().queryBuilder()
                .where(FantasticFourDao.Properties.PhoneNumber.eq(number)).limit(1).list();
        return found.isEmpty() ? null : found.get(0);
    }

    public FantasticFour getRecord(String number) {
        return find(number);
    }

    public FantasticFour findUserEntry(String number) {
        return find(number);
    }

    public FantasticFour queryCache(String number) {
        return find(number);
    }

    /**
     * The block list, latest first.
     */
    public List<FantasticFour> getBlockList() {
        return getDao().queryBuilder().where(FantasticFourDao.Properties.Black.eq(BLACK))
                .orderDesc(FantasticFourDao.Properties.MarkTime).list();
    }

    public List<FantasticFour> getContacts() {
        return getBlockList();
    }

    public long getBlockCount() {
        return getDao().queryBuilder().where(FantasticFourDao.Properties.Black.eq(BLACK)).count();
    }

    public long getBlockedCount() {
        return getBlockCount();
    }

    /**
     * The numbers the user tagged (reported), latest first.
     */
    public List<FantasticFour> getReports() {
        // Both conditions must hold. A tag with a type of 0 or below, or a type without a tag, is
        // not a report.
        return getDao().queryBuilder().where(FantasticFourDao.Properties.Tag.isNotNull(),
                FantasticFourDao.Properties.Type.gt(0)).orderDesc(FantasticFourDao.Properties.MarkTime).list();
    }

    public boolean isBlack(String number) {
        FantasticFour entry = find(number);
        // A null black column counts as neither blocked nor allowed.
        return entry != null && entry.getBlack() != null && entry.getBlack() == BLACK;
    }

    public boolean isBlacklisted(String number) {
        return isBlack(number);
    }

    public boolean isWhitelisted(String number) {
        FantasticFour entry = find(number);
        return entry != null && entry.getBlack() != null && entry.getBlack() == WHITE;
    }

    public boolean isTagged(String number) {
        FantasticFour entry = find(number);
        return entry != null && !TextUtils.isEmpty(entry.getTag());
    }

    /**
     * Puts the number in the block list (black) or takes it out of it.
     */
    public void setBlack(String number, String formatNumber, boolean black) {
        if (black) {
            setState(number, formatNumber, BLACK);
        } else if (isBlack(number)) {
            setState(number, formatNumber, NONE);
        }
    }

    public void setBlacklisted(String number, String formatNumber, boolean blacklisted) {
        setBlack(number, formatNumber, blacklisted);
    }

    /**
     * Lets the number through every block rule (allowed) or takes it out of the allowed numbers.
     */
    public void setWhitelisted(String number, String formatNumber, boolean whitelisted) {
        if (whitelisted) {
            setState(number, formatNumber, WHITE);
        } else if (isWhitelisted(number)) {
            setState(number, formatNumber, NONE);
        }
    }

    /**
     * Adds a number as dialled to the block list; notify tells the listeners.
     */
    public void addBlack(String number, boolean notify) {
        // Stored under the normalized form, with the number as dialled kept as its display form.
        addNumber(PhoneNumberUtil2.normalize(number), number, notify);
    }

    public void addNumber(String number, String formatNumber, boolean notify) {
        FantasticFour entry = save(number, formatNumber, BLACK, null, null);
        // save returns null for an empty normalized number, and then nothing is notified.
        if (notify && entry != null) {
            for (CallLogListener listener : listeners) {
                listener.onContactAdded(entry);
            }
        }
    }

    public void addBlockedNumber(String number, String formatNumber, boolean notify) {
        addNumber(number, formatNumber, notify);
    }

    /**
     * Adds the numbers of the chosen contacts to the block list, with the contact's name as title.
     */
    public void addContacts(List<ContactInfo> contacts) {
        for (ContactInfo contact : contacts) {
            if (!TextUtils.isEmpty(contact.number)) {
                save(PhoneNumberUtil2.normalize(contact.number), contact.number, BLACK, null, contact.name);
            }
        }
        // Listeners are told once after the whole batch, not once per contact.
        notifyListChanged();
    }

    /**
     * Stores the tag the user gave the number (a report); notify tells the listeners.
     */
    public void saveNumberTag(String number, String formatNumber, String tag, int tagType, boolean notify) {
        FantasticFour entry = find(number);
        // Keeps the current block state, so tagging neither blocks nor unblocks the number. A
        // missing entry or a null state becomes NONE.
        Integer black = entry == null ? NONE : entry.getBlack();
        entry = save(number, formatNumber, black == null ? NONE : black, tag, null);
        if (entry != null) {
            // save does not take a type, so the type is set afterwards and written with a second
            // update.
            entry.setType(tagType);
            getDao().update(entry);
            if (notify) {
                for (CallLogListener listener : listeners) {
                    listener.onContactAdded(entry);
                }
            }
        }
    }

    /**
     * Writes a blocked call of the number to the block log.
     */
    public void markBlocked(String number, long time) {
        getSession().getBlockLogDao().insert(new BlockLog(null, number, time));
    }

    /**
     * Stores when the phone last rang for an incoming call (incoming) or an outgoing one.
     */
    public void updateRingTime(long time, boolean incoming) {
        // Stored through putLong, so the time lands in the SETTING table as decimal text.
        putLong(incoming ? "last_incoming_ring_time" : "last_outgoing_ring_time", time);
    }

    /**
     * Settings sent by a partner app (SyncReceiver), kept in the SETTING table as text.
     */
    public void putString(String key, String value) {
        // Empty keys are dropped without notice. insertOrReplace overwrites any earlier value of
        // the same key.
        if (!TextUtils.isEmpty(key)) {
            getSession().getSettingDao().insertOrReplace(new Setting(key, value));
        }
    }

    public void putInt(String key, int value) {
        // All values are stored as text. For example, putInt(k, 5) stores "5" and putBoolean(k,
        // true) stores "true", and readers must parse them back.
        putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    private void setState(String number, String formatNumber, int black) {
        save(number, formatNumber, black, null, null);
        // Every state change sends the whole block list to the listeners, not just the changed
        // entry.
        notifyListChanged();
    }

    /**
     * Creates or updates the entry of a number; a null tag or title keeps the stored one.
     */
    private FantasticFour save(String number, String formatNumber, int black, String tag, String title) {
        // An empty number is never stored, and callers get null.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        FantasticFour entry = find(number);
        if (entry == null) {
            // An empty formatNumber falls back to the normalized number, so the display form is
            // never empty.
            entry = new FantasticFour(null, number, -1, tag, title, black, null,
                    TextUtils.isEmpty(formatNumber) ? number : formatNumber, PhoneNumberUtil2.getCountryCallingCode(), -1,
                    System.currentTimeMillis());
            getDao().insert(entry);
        } else {
            // black is always overwritten, but tag and title change only when given. A caller
            // passing null keeps the stored ones.
            entry.setBlack(black);
            if (tag != null) {
                entry.setTag(tag);
            }
            if (title != null) {
                entry.setTitle(title);
            }
            // The mark time is refreshed on every save, which moves the entry to the top of the
            // latest-first lists.
            entry.setMarkTime(System.currentTimeMillis());
            getDao().update(entry);
        }
        return entry;
    }

    private void notifyListChanged() {
        // Skips the block list query when no listener is registered.
        if (listeners.isEmpty()) {
            return;
        }
        // One copy of the list is built and the same instance is passed to every listener.
        List<FantasticFour> blockList = new ArrayList<>(getBlockList());
        for (CallLogListener listener : listeners) {
            listener.onListChanged(blockList);
        }
    }
}
