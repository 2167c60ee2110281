package com.renrelix.db;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrelix.bean.phone.PhoneInfo;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.listener.PhoneInfoListener;
import com.rensaza.phone.dao.BlockLogDao;
import com.rensaza.phone.dao.DaoSession;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.dao.FantasticFourDao;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.database.DaoSessionHolder;
import com.rensaza.phone.main.MainApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app knows about numbers, in the program's own number table (FANTASTIC_FOUR, through
 * the program's DAO session and BlockListManager, so both trees see one store): a row per
 * normalized number with the tag the user gave it, its title and whether the user blocked it
 * (black: 1 blocked, 0 allowed, -2 neither). Calls the firewall blocked are in the block log.
 */
public class ContactDatabase {
    public static final int BLACK_BLOCKED = BlockListManager.BLACK;
    public static final int BLACK_ALLOWED = BlockListManager.WHITE;
    public static final int BLACK_NONE = BlockListManager.NONE;

    /** A blocked call is logged when it rings, so its call log time may differ by this much. */
    private static final long BLOCKED_CALL_WINDOW = 60 * 1000L;

    private static ContactDatabase instance;
    /**
     * Copy-on-write, so listeners may be removed while a posted notification is going through the
     * list.
     */
    private static final List<PhoneInfoListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Main looper, so PhoneInfoListeners are always told on the main thread, whatever thread made
     * the change.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ContactDatabase getInstance() {
        if (instance == null) {
            instance = new ContactDatabase();
        }
        return instance;
    }

    public static void addListener(PhoneInfoListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PhoneInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gives the number the user's tag; notify tells the block list's listeners. Listeners here
     * hear of the new tag too.
     */
    public void insertTagRecord(String formatNumber, String number, String tagName, int tagType, boolean notify) {
        // notify only affects the block list's own listeners; data listeners and
        // PhoneInfoListeners are told either way.
        BlockListManager.getInstance().saveNumberTag(key(formatNumber, number), number, tagName, tagType, notify);
        CallDatabase.notifyDataChanged();
        notifyListeners(new PhoneInfo(number, tagName, tagType));
    }

    private static void notifyListeners(final PhoneInfo phoneInfo) {
        // Posted, so listeners hear after this call returns, never during it.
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
        // Unlike the other writes, formatNumber is used as the key as it stands and no listener is
        // told.
        FantasticFour entry = BlockListManager.getInstance().find(formatNumber);
        if (entry != null) {
            entry.setTitle(name);
            dao().update(entry);
        }
    }

    /**
     * Whether the user gave this number a tag.
     */
    public boolean isMarked(String formatNumber) {
        return BlockListManager.getInstance().isTagged(formatNumber);
    }

    /**
     * Forgets the number.
     */
    public void deleteNumber(String number) {
        // Data listeners reload only when a row was actually deleted.
        FantasticFour entry = BlockListManager.getInstance().find(key(null, number));
        if (entry != null) {
            dao().delete(entry);
            CallDatabase.notifyDataChanged();
        }
    }

    /**
     * Whether the firewall blocked a call of this number at this time.
     */
    public boolean isBlockedCall(String number, long date) {
        String key = key(null, number);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Any block log entry within one minute on either side matches, bounds included: date
        // 120000 matches BlockTime 60000 through 180000.
        return session().getBlockLogDao().queryBuilder()
                .where(BlockLogDao.Properties.FormatNumber.eq(key),
                        BlockLogDao.Properties.BlockTime.between(date - BLOCKED_CALL_WINDOW, date + BLOCKED_CALL_WINDOW))
                .count() > 0;
    }

    /**
     * Whether the user blocked (BLACK_BLOCKED) or allowed (BLACK_ALLOWED) the number, else
     * BLACK_NONE.
     */
    public int getBlackState(String formatNumber) {
        FantasticFour entry = BlockListManager.getInstance().find(formatNumber);
        // A row without a black value counts as BLACK_NONE.
        return entry == null || entry.getBlack() == null ? BLACK_NONE : entry.getBlack();
    }

    public void setBlackState(String formatNumber, String number, int state) {
        String key = key(formatNumber, number);
        BlockListManager manager = BlockListManager.getInstance();
        if (state == BLACK_BLOCKED) {
            manager.setBlacklisted(key, number, true);
        } else if (state == BLACK_ALLOWED) {
            manager.setWhitelisted(key, number, true);
        } else if (manager.isBlacklisted(key)) {
            manager.setBlacklisted(key, number, false);
        } else {
            manager.setWhitelisted(key, number, false);
        }
        CallDatabase.notifyDataChanged();
        // The tag is unchanged (-1), but listeners hear of the number's change.
        notifyListeners(new PhoneInfo(number, null, -1));
    }

    /**
     * The number's row key: its normalized form, as the program keys it.
     */
    static String key(String formatNumber, String number) {
        // A non-empty formatNumber is used as it is; otherwise number is normalized.
        return TextUtils.isEmpty(formatNumber) ? CallFormatter.normalizeNumber(number) : formatNumber;
    }

    static DaoSession session() {
        // Looked up on every call from the application's session holder.
        return DaoSessionHolder.getInstance(MainApplication.getInstance()).getSession();
    }

    static FantasticFourDao dao() {
        return session().getFantasticFourDao();
    }
}
