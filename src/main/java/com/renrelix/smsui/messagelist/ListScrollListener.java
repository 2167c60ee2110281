package com.renrelix.smsui.messagelist;

import android.widget.ListView;

/**
 * Keeps the newest message in sight: when the messages change, the list goes to its end.
 */
public class ListScrollListener {
    private final MessageListFragment fragment;
    private final ListView listView;

    public ListScrollListener(MessageListFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    public void onChanged() {
        // Posted so it runs after the list has taken in the new data. The count is read at that
        // point, and an empty list is left where it is.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.adapter != null && fragment.adapter.getCount() > 0) {
                    listView.setSelection(fragment.adapter.getCount() - 1);
                }
            }
        });
    }
}
