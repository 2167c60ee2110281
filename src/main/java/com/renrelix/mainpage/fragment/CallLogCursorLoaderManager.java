/*
 * Loads the call log from CallLogProvider through a support LoaderManager, choosing the query by
 * an integer action type. startLoader checks permissions, records the requested type and then
 * initializes, restarts or just starts loader 0. The LoaderManager then calls onCreateLoader,
 * which builds the query for the recorded type through createCursorLoader. Finished cursors and
 * resets are passed on to the CallLogLoaderCallbacks given to the constructor.
 */
package com.renrelix.mainpage.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.SparseArray;

import com.renrelix.db.CallLogProperties;
import com.renrelix.db.CallLogProvider;
import com.renrelix.log.AppLogger;
import com.renrelix.main.MainApplication;
import com.renrelix.permission.PermissionManager;

/**
 * Feeds one loader id, 0, whose query is switched by action type; each switch builds a new
 * CursorLoader for the type.
 */
public class CallLogCursorLoaderManager implements LoaderManager.LoaderCallbacks {
    private static final String TAG = CallLogCursorLoaderManager.class.getSimpleName();

    private LoaderManager loaderManager;
    private Context context;

    /**
     * Action type whose query loader 0 currently runs. It starts at -1, which matches no type, so
     * the first startLoader call always takes the initLoader or restartLoader branch.
     */
    private int currentActionType = -1;

    /**
     * Aggregate projection for types 0 and 1. With the number grouping carried in sortOrder,
     * max(date) gives each number's latest call date and sum(recorded) totals that number's
     * recorded flags. The order here sets the column order of the returned cursor.
     */
    String[] columns = new String[]{
            CallLogProperties.ID.columnName,
            CallLogProperties.NUMBER.columnName,
            CallLogProperties.NAME.columnName,
            CallLogProperties.NUMBER_TYPE.columnName,
            CallLogProperties.NUMBER_LABEL.columnName,
            CallLogProperties.CONTACT_ID.columnName,
            CallLogProperties.PHOTO_ID.columnName,
            CallLogProperties.MARK_TYPE.columnName,
            CallLogProperties.TYPE.columnName,
            CallLogProperties.DURATION.columnName,
            "max(" + CallLogProperties.DATE.columnName + ")",
            CallLogProperties.LOCATION.columnName,
            CallLogProperties.COUNTRY_ISO.columnName,
            CallLogProperties.IS_NEW.columnName,
            CallLogProperties.IS_READ.columnName,
            CallLogProperties.TAG.columnName,
            CallLogProperties.TAG_COUNT.columnName,
            "sum(" + CallLogProperties.RECORDED.columnName + ") "
    };
    // The sort order also carries the GROUP BY clause of the query
    String sortOrder = CallLogProperties.DATE.columnName + " DESC " + " GROUP BY " + CallLogProperties.NUMBER.columnName;

    /**
     * Plain projection for types 2 to 6, returning every column of each matching row without
     * aggregates.
     */
    String[] projection = new String[] {
            " * "
    };
    /**
     * Same text as sortOrder, with the same grouping by number. It is used by the non-aggregate
     * queries.
     */
    String recentSortOrder = CallLogProperties.DATE.columnName + " DESC " + " GROUP BY " + CallLogProperties.NUMBER.columnName;

    /**
     * Single placeholder filled per type in createCursorLoader, so one selection string serves
     * types 2 to 5.
     */
    String typeSelection = CallLogProperties.TYPE.columnName + " = ?";

    private SparseArray<CursorLoader> loaderCache = new SparseArray<>();

    private CallLogLoaderCallbacks callbacks;

    /**
     * Takes the application context rather than an activity, so the loaders built here do not hold
     * the caller's activity.
     */
    public CallLogCursorLoaderManager(CallLogLoaderCallbacks callback, LoaderManager loaderM) {
        this.callbacks = callback;
        this.loaderManager = loaderM;
        this.context = MainApplication.getAppContext();
    }

    private CursorLoader getCursorLoaderByType(int actionType) {
        AppLogger.debug(TAG, " getCursorLoaderByType" + " actionType :: " + actionType);
        CursorLoader loader = loaderCache.get(actionType);
        if (loader == null) {
            loader = createCursorLoader(actionType);
            loaderCache.put(actionType, loader);
        }
        return loader;
    }

    /**
     * Builds a new, unstarted CursorLoader for the type. Types 0 and 1 use the aggregate columns;
     * types 2 to 6 use "*" with a filter. Any other type falls through the switch and yields null.
     */
    private CursorLoader createCursorLoader(int actionType) {
        CursorLoader loader = null;
        switch (actionType) {
            case 0:
                loader = new CursorLoader(context, CallLogProvider.CONTENT_URI, columns, null, null, sortOrder);
                break;
            case 1:
                // Keeps grouped rows whose mark type is not -1 and that have no linked contact id.
                String selection = CallLogProperties.MARK_TYPE.columnName + " != ? AND " + CallLogProperties.CONTACT_ID.columnName + " is null";
                String[] selectionArgs = {"-1"};
                loader = new CursorLoader(context, CallLogProvider.CONTENT_URI, columns, selection, selectionArgs, sortOrder);
                break;
            case 2:
                // Types 2 to 5 differ only in the value bound to the type selection. For example,
                // type 3 binds "1", so the query filters on the type column equal to 1.
                String[] selectionArgs2 = new String[]{String.valueOf(100)};
                loader = new CursorLoader(context, CallLogProvider.CONTENT_URI, projection, typeSelection, selectionArgs2, recentSortOrder);
                break;
            case 3:
                String[] selectionArgs3 = new String[]{String.valueOf(1)};
                loader = new CursorLoader(context, CallLogProvider.CONTENT_URI, projection, typeSelection, selectionArgs3, recentSortOrder);
                break;
            case 4:
                String[] selectionArgs4 = new String[]{String.valueOf(2)};
                loader = new CursorLoader(context, CallLogProvider.CONTENT_URI, projection, typeSelection, selectionArgs4, recentSortOrder);
                break;
            case 5:
                String[] selectionArgs5 = new String[]{String.valueOf(3)};
                loader = new CursorLoader(context, CallLogProvider.CONTENT_URI, projection, typeSelection, selectionArgs5, recentSortOrder);
                break;
            case 6:
                // Type 6 filters on the recorded column instead of the type column, keeping rows
                // where it equals 1.
                String recordSelection =  CallLogProperties.RECORDED.columnName + " = ?";
                String[] selectionArgsRecord = new String[]{String.valueOf(1)};
                loader = new CursorLoader(context, CallLogProvider.CONTENT_URI, projection, recordSelection, selectionArgsRecord, recentSortOrder);
                break;

        }
        return loader;
    }


    public int getActionType() {
        return currentActionType;
    }

    /**
     * Does nothing when required permissions are missing. For example, startLoader(2) followed by
     * startLoader(3) stores 3 and calls restartLoader, and onCreateLoader then builds the type-3
     * query. Repeating startLoader(3) only calls startLoading on the existing loader.
     */
    public void startLoader(int actionType) {
        if (PermissionManager.getInstance().hasRequiredPermissions(context)) {
            // Loader 0 is the only id this class uses, so its presence tells whether the manager
            // has already created a loader.
            Loader loader = loaderManager.getLoader(0);
            AppLogger.debug(TAG, " initStartLoader" + " actionType " + actionType +
                    " mActionType " + currentActionType + " loader " + loader);
            if (currentActionType == actionType) {
                if (loader != null) {
                    AppLogger.debug(TAG, " initStartLoader loader != null");
                    loader.startLoading();
                }
            } else {
                // Stored before initLoader or restartLoader, because either call may invoke
                // onCreateLoader, which reads this field to pick the query.
                currentActionType = actionType;
                if(loader != null){
                    loaderManager.restartLoader(0, null, this);
                }else {
                    loaderManager.initLoader(0, null, this);
                }
            }
        }
    }

    /**
     * Forwards straight to the callbacks, so the receiver gets the loader together with its
     * cursor.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor c) {
        callbacks.onLoadFinished(loader, c);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A new CursorLoader each time: the manager may still hold an earlier type's loader after
        // restartLoader, so a cached instance cannot be handed to it again.
        return createCursorLoader(currentActionType);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The raw LoaderCallbacks interface delivers an Object, which is always a Cursor here
        // because every loader comes from createCursorLoader.
        deliverCursor(loader, (Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        callbacks.onLoaderReset(loader);
    }
}
