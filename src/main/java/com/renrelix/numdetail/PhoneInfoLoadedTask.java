/*
 * Renders what is known of the searched number once phone info arrives. It wraps the single
 * CallHistoryEvent in a list and hands the search's number, that list, the contact id and a spam
 * flag to the app bar, the action bar and the phone list.
 */
package com.renrelix.numdetail;

import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.util.AudioPlayerUtil;
import com.renrelix.util.ContactUtil;

import java.util.ArrayList;

/**
 * Shows what is known of the searched number: header, actions and number list.
 */
class PhoneInfoLoadedTask implements Runnable {
    private final NumSearchDetailActivity activity;
    private final CallHistoryEvent historyEvent;

    PhoneInfoLoadedTask(NumSearchDetailActivity activity, CallHistoryEvent historyEvent) {
        this.activity = activity;
        this.historyEvent = historyEvent;
    }

    @Override
    public void run() {
        // Stops when the page is closing or no search is set, since every later step reads
        // searchInfo.
        if (activity.isFinishing() || activity.searchInfo == null) {
            return;
        }
        activity.hideProgress();
        // Only the search's own number is shown, not the event's number.
        String[] numbers = {activity.searchInfo.number};
        ArrayList<CallHistoryEvent> events = new ArrayList<CallHistoryEvent>();
        events.add(historyEvent);
        // The flag is the string "1" when AudioPlayerUtil.isSpam holds for the event's numbers and
        // type, otherwise "0".
        String blockFlags = AudioPlayerUtil.isSpam(historyEvent.phoneNumber, historyEvent.number,
                historyEvent.type) ? "1" : "0";
        String contactId = ContactUtil.getContactId(activity.searchInfo.number);
        activity.appBar.setSearchInfo(activity, numbers, events, contactId, blockFlags, activity.searchInfo);
        activity.actionBar.setSearchInfo(activity, numbers, events, contactId, blockFlags);
        activity.phoneList.setBaseInfo(activity, activity.searchInfo, numbers, blockFlags, 3);
    }
}
