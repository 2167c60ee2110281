/*
 * Data access for fake call tasks and caller suggestions. Tasks go through the content resolver to
 * the fake_call table at CONTENT_URI, converted by FakeCallBean to and from ContentValues and
 * cursors. Lookups sort by updatetimeType descending and keep the first row. The hot-contact
 * callers are stored as one JSON array string in private preferences, replaced as a whole on each
 * save.
 */
package com.renrelix.fakecall.db;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.renrelix.fakecall.bean.CallerInfo;
import com.renrelix.fakecall.bean.FakeCallBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fake call tasks, rows of FakeCallContentProvider's table, and the callers the server
 * offered (the hot contacts), kept in the "fake_call" preferences.
 */
public class FakeCallDao {

    public static final String AUTHORITY = "com.rensaza.callerid.fakecall";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/fake_call");

    private static final String KEY_CALLERS = "hot_callers";

    public static long insert(Context context, FakeCallBean bean) {
        Uri uri = context.getContentResolver().insert(CONTENT_URI, FakeCallBean.toContentValues(bean));
        // Returns -1 when the provider gave back no URI, as on a failed insert.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * Writes the task over its row, found by its createTime.
     */
    public static int update(Context context, FakeCallBean bean) {
        // Every row with that createTime is overwritten; the count of changed rows is returned, 0
        // when none matched.
        return context.getContentResolver().update(CONTENT_URI, FakeCallBean.toContentValues(bean),
                "creatTime = ?", new String[]{String.valueOf(bean.createTime)});
    }

    public static FakeCallBean getFakeCallTaskById(Context context, String createTime) {
        return queryOne(context, "creatTime = ?", new String[]{createTime});
    }

    /**
     * The task the user changed last, or null when none was ever made.
     */
    public static FakeCallBean getFakeCall(Context context) {
        return queryOne(context, null, null);
    }

    private static FakeCallBean queryOne(Context context, String selection, String[] selectionArgs) {
        // Sorted by updatetimeType descending, so with no selection the first row is the one with
        // the highest value.
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, selection, selectionArgs,
                "updatetimeType DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? FakeCallBean.fromCursor(cursor) : null;
        } finally {
            // Closed in finally, so the cursor is released even when fromCursor throws.
            cursor.close();
        }
    }

    public static ArrayList<CallerInfo> getCallers(Context context) {
        ArrayList<CallerInfo> callers = new ArrayList<>();
        try {
            // A missing preference parses as "[]", giving an empty list. A malformed entry ends
            // the loop through the catch, keeping the callers read before it.
            JSONArray array = new JSONArray(preferences(context).getString(KEY_CALLERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Every stored caller comes back as type 3.
                CallerInfo info = new CallerInfo(3);
                info.title = item.optString("title", null);
                info.number = item.optString("number", null);
                info.headerUrl = item.optString("headerUrl", null);
                callers.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callers;
    }

    /**
     * Keeps the server's callers in place of the ones kept before.
     */
    public static void saveCallers(Context context, List<CallerInfo> callers) {
        JSONArray array = new JSONArray();
        try {
            for (CallerInfo info : callers) {
                JSONObject item = new JSONObject();
                // JSONObject.put with a null value leaves the key out, and optString's null
                // fallback then reads it back as null.
                item.put("title", info.title);
                item.put("number", info.number);
                item.put("headerUrl", info.headerUrl);
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written even after a JSONException, holding the entries built before it; apply writes
        // asynchronously.
        preferences(context).edit().putString(KEY_CALLERS, array.toString()).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("fake_call", Context.MODE_PRIVATE);
    }
}
