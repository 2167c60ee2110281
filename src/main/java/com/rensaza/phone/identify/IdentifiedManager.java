/*
 * The singleton registers with EventDispatcher when created and computes its list once. Each
 * successful call log refresh rebuilds the list from CallLogModel, then tells every
 * IdentifiedListener. A failed refresh changes nothing.
 */
package com.rensaza.phone.identify;

import android.text.TextUtils;

import com.rensaza.phone.dao.def.DefaultBase;
import com.rensaza.phone.data.BaseInfoManager;
import com.rensaza.phone.listener.CallLogRefreshListener;
import com.rensaza.phone.listener.IdentifiedListener;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.model.EventDispatcher;
import com.rensaza.phone.model.bean.CallHistoryItem;
import com.rensaza.phone.util.ContactUpdater;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recent callers the app identified: numbers of the call log that are no contact and that the
 * user tagged or the bundled database (BaseInfoManager) knows. Worked out again after each call
 * log read.
 */
public class IdentifiedManager implements CallLogRefreshListener {
    private static IdentifiedManager instance;

    /**
     * Being copy-on-write, readers iterate over a snapshot while update replaces the contents.
     */
    private final List<CallHistoryItem> identifiedList = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IdentifiedListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized IdentifiedManager getInstance() {
        if (instance == null) {
            instance = new IdentifiedManager();
            EventDispatcher.getInstance().addListener(instance);
            instance.update();
        }
        return instance;
    }

    /**
     * The live list: adapters given it see each later update.
     */
    public List<CallHistoryItem> getIdentifiedList() {
        return identifiedList;
    }

    public void addListener(IdentifiedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(IdentifiedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onRefresh(boolean isSuccess) {
        if (isSuccess) {
            update();
            for (IdentifiedListener listener : listeners) {
                listener.onDataChanged();
            }
        }
    }

    final void update() {
        List<CallHistoryItem> found = new java.util.ArrayList<>();
        for (CallHistoryItem item : CallLogModel.getInstance().getCallLogs()) {
            // Entries without a normalized number, entries that already have a name, and contacts
            // are skipped.
            if (TextUtils.isEmpty(item.normalizedNumber) || !TextUtils.isEmpty(item.name)
                    || ContactUpdater.getInstance().isContact(item.normalizedNumber)) {
                continue;
            }
            // A user tag keeps the entry. Otherwise the bundled record must exist with a positive
            // type; a type of null or 0 drops the number.
            if (TextUtils.isEmpty(item.tag)) {
                DefaultBase base = BaseInfoManager.getInstance().find(item.normalizedNumber);
                if (base == null || base.getType() == null || base.getType() <= 0) {
                    continue;
                }
                // The title is written into the shared CallHistoryItem, or the tag when the title
                // is empty, so the call log's item carries it from then on.
                item.tag = TextUtils.isEmpty(base.getTitle()) ? base.getTag() : base.getTitle();
            }
            found.add(item);
        }
        // The new list is built first, but between clear and addAll a reader can briefly see an
        // empty list.
        identifiedList.clear();
        identifiedList.addAll(found);
    }
}
