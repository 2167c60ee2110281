package com.renrelix.smsui;

import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.contact.ContactInfo;
import com.renrelix.util.AdTaskExecutor;
import com.renrelix.util.ContactCache;

/**
 * Brings what the list knows about a changed number up to date, off the main thread: a kept entry
 * takes the event's title, an unknown number is looked up. The list then redraws on the main
 * thread.
 */
class ContactUpdateTask implements Runnable {
    private final ConversationListFragment fragment;
    private final ContactInfo infoBean;
    private final ContactInfoEvent event;

    ContactUpdateTask(ConversationListFragment fragment, ContactInfo infoBean, ContactInfoEvent event) {
        this.fragment = fragment;
        this.infoBean = infoBean;
        this.event = event;
    }

    @Override
    public void run() {
        // The list's own entry is updated in place, so its rows read the new title.
        if (infoBean != null) {
            infoBean.update(event);
        } else {
            ContactCache.lookup(event.phoneNumber);
        }
        // Views may only change on the main thread, so the redraw is posted rather than run here.
        AdTaskExecutor.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached, or its adapter unset, during the lookup.
                if (fragment.isAdded() && fragment.adapter != null) {
                    fragment.adapter.refresh();
                }
            }
        });
    }
}
