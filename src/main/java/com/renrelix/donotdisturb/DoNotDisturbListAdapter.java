package com.renrelix.donotdisturb;

import com.renrelix.donotdisturb.db.CustomListDao;
import com.renrelix.record.CustomListAdapter;
import com.renrelix.record.CustomListItem;
import com.rensaza.phone.model.CallLogManager;

import java.util.List;

/**
 * The do-not-disturb custom list rows: adding and removing go to CustomListDao, and the change
 * callback then shows the list again.
 */
public class DoNotDisturbListAdapter extends CustomListAdapter {
    private final CustomListChangeCallback callback;

    public DoNotDisturbListAdapter(DoNotDisturbCustomlistActivity activity, List<CustomListItem> items, CustomListChangeCallback callback) {
        super(activity, items);
        this.callback = callback;
    }

    @Override
    public boolean add(String number) {
        // The contact name is looked up and stored when adding. The callback runs even when the
        // add was refused (an empty number, or one already listed).
        boolean added = CustomListDao.add(context, number, CallLogManager.getContactName(number));
        callback.onChanged();
        return added;
    }

    @Override
    public void remove(CustomListItem item) {
        // Removes by the normalized key, so any form of the same number removes the row.
        CustomListDao.delete(context, item.number);
        callback.onChanged();
    }
}
