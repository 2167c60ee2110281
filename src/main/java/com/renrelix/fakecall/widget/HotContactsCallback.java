/*
 * Receives the server's callers, saves them with FakeCallDao and then asks the menu to refresh its
 * contact list.
 */
package com.renrelix.fakecall.widget;

import com.renrelix.fakecall.bean.CallerInfo;
import com.renrelix.fakecall.db.FakeCallDao;
import com.renrelix.log.AppLogger;
import com.renrelix.request.HotContactsRequest;

import java.util.List;

/**
 * Keeps the callers the server sent and shows them in the menu.
 */
class HotContactsCallback implements HotContactsRequest.Callback {
    private final FakeCallMenuLinearLayout menu;

    HotContactsCallback(FakeCallMenuLinearLayout menu) {
        this.menu = menu;
    }

    @Override
    public void onHotContacts(List<CallerInfo> callers) {
        AppLogger.log("FakeCallMenu", "requestHotContacts got " + callers.size());
        // The callers are stored before the refresh, so the list is rebuilt only after they are
        // saved.
        FakeCallDao.saveCallers(menu.context, callers);
        menu.refreshContacts();
    }
}
