package com.renrelix.numdetail;

import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.search.parser.SearchDetail;
import com.renrelix.search.parser.SearchInfo;

import java.util.ArrayList;

/**
 * The search page as its presenter sees it. onSearchInfoLoaded and onCalllogLoaded come on the
 * main thread, the others may come on a background thread.
 */
public interface SearchResultListener {

    /**
     * type 0 means the result can be checked at once with its check key; 1 means the owner must be
     * asked.
     */
    void onCheckTypeLoaded(int type, boolean forceAll);

    void onContactLoaded(ContactInfoEvent contactInfo);

    void onPhoneInfoLoaded(CallHistoryEvent historyEvent);

    void onSearchInfoLoaded(SearchInfo fromSearch);

    /**
     * May come on a background thread, so implementations must move to the main thread before
     * touching views.
     */
    void onSearchDetailLoaded(SearchDetail detail);

    void onCalllogLoaded(ArrayList<CallLogItem> calllogs);
}
