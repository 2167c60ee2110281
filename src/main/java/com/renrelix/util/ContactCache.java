package com.renrelix.util;

import android.text.TextUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.contact.ContactInfo;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.widget.HeadIconView;

import java.util.HashMap;
import java.util.Map;

/**
 * What the messaging screens know about the numbers they show, looked up once and kept: the
 * contact name, the title the user gave the number and its tag type. Entries are found by any
 * form of the number.
 */
public class ContactCache {
    /**
     * Made lazily under the class lock in getInstance.
     */
    private static ContactCache instance;

    private final Map<String, ContactInfo> cache = new HashMap<>();

    public static synchronized ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache();
        }
        return instance;
    }

    /**
     * The kept entry for the number, or null when it was not looked up yet.
     */
    public synchronized ContactInfo get(String number) {
        return cache.get(key(number));
    }

    public synchronized void reset() {
        cache.clear();
    }

    /**
     * Looks the number up in the contacts and the app's number table and keeps the result; null
     * when neither knows the number.
     */
    public static ContactInfo lookup(String number) {
        String key = key(number);
        // No usable normalized form: nothing is queried or kept.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ContactInfo info = new ContactInfo();
        info.number = number;
        info.contactName = ContactUtil.getContactName(number);
        // Known when the contacts have a name for it, or the number table has an entry, or both.
        boolean known = !TextUtils.isEmpty(info.contactName);
        FantasticFour entry = BlockListManager.getInstance().find(key);
        if (entry != null) {
            info.title = entry.getTitle();
            // -1 stands for "no type" when the entry has none.
            info.numberType = entry.getType() == null ? -1 : entry.getType();
            known = true;
        }
        // Unknown numbers are not kept, so every lookup of them queries again.
        if (!known) {
            return null;
        }
        // Both queries run outside the lock and only the put is locked. Two lookups of one number
        // both query, and the later put wins.
        ContactCache contactCache = getInstance();
        synchronized (contactCache) {
            contactCache.cache.put(key, info);
        }
        return info;
    }

    /**
     * Shows the picture at url, else the contact photo of the number, in the view.
     */
    public static void loadContactImage(ContactInfo info, HeadIconView view, String url, AvatarLoader.Callback callback) {
        // info.number is the number as passed to lookup, not the normalized key.
        AvatarLoader.loadAvatar(view, url, info.number, callback);
    }

    private static String key(String number) {
        return CallFormatter.normalizeNumber(number);
    }
}
