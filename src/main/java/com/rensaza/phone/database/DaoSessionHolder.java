package com.rensaza.phone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rensaza.phone.dao.DaoMaster;
import com.rensaza.phone.dao.DaoSession;

/**
 * Holds the one greenDAO session of the app's "fantastic_four" database, so the content provider
 * and the managers share its tables and identity scope.
 */
public class DaoSessionHolder {

    private static DaoSessionHolder instance;

    private final Context context;
    private final DaoSession session;

    private DaoSessionHolder(Context context) {
        this.context = context;
        // DevOpenHelper is greenDAO's development helper: a schema version change drops and
        // recreates every table, so stored rows do not survive an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "fantastic_four", null);
        // Opens or creates the database on the calling thread, during the first getInstance call.
        SQLiteDatabase db = helper.getWritableDatabase();
        session = new DaoMaster(db).newSession();
    }

    /**
     * Returns the holder of the given context's application, opening the database on first use.
     */
    public static synchronized DaoSessionHolder getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The application context is kept, never an Activity. The holder is rebuilt only if a
        // different application context arrives.
        if (instance == null || instance.context != appContext) {
            instance = new DaoSessionHolder(appContext);
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
