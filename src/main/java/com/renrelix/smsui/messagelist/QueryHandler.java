package com.renrelix.smsui.messagelist;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;


/**
 * Runs the message screen's queries and deletes off the main thread. A query result becomes the
 * list; a finished delete (token 9700) reloads the list.
 */
class QueryHandler extends AsyncQueryHandler {
    private final MessageListFragment fragment;

    QueryHandler(MessageListFragment fragment, ContentResolver resolver) {
        super(resolver);
        this.fragment = fragment;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A result that arrives with no adapter, or after the fragment is detached, is closed
        // here. Otherwise changeCursor takes the cursor and closes the previous one.
        if (fragment.adapter != null && fragment.isAdded()) {
            fragment.adapter.changeCursor(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // Deletes with other tokens are ignored. The reload of loader 5 happens only while the
        // fragment is attached.
        if (token == 9700) {
            if (fragment.isAdded()) {
                fragment.getLoaderManager().restartLoader(5, null, fragment);
            }
        }
    }
}
