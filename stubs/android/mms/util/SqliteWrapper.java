package android.mms.util;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

/**
 * Stand-in for the platform's hidden android.database.sqlite.SqliteWrapper (here under the name
 * the caller uses; not in the SDK or any registry). Like the platform's, it tells the user when
 * the SMS store could not be opened for lack of space, and passes any other error on.
 */
public final class SqliteWrapper {
    private static final String SQLITE_EXCEPTION_DETAIL_MESSAGE = "unable to open database file";

    private SqliteWrapper() {
    }

    public static void checkSQLiteException(Context context, SQLiteException e) {
        if (e.getMessage() != null && e.getMessage().contains(SQLITE_EXCEPTION_DETAIL_MESSAGE)) {
            // Fixed text; the platform shows a localized string.
            Toast.makeText(context, "Low memory: the messages could not be read", Toast.LENGTH_SHORT).show();
        } else {
            throw e;
        }
    }
}
