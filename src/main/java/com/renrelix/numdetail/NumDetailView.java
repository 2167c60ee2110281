package com.renrelix.numdetail;

import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.callmonitor.model.CallHistoryEvent;

import java.util.ArrayList;

/**
 * The number page as its presenter sees it; the presenter calls it on the main thread.
 */
public interface NumDetailView {

    void onCallHistoryLoaded(ArrayList<CallHistoryEvent> list);

    void onCalllogLoaded(ArrayList<CallLogItem> list);

    /**
     * The page's data changed and should be read again; what gets reloaded is up to the
     * implementation.
     */
    void onDbChanged();

    void hideBatchDelete();
}
