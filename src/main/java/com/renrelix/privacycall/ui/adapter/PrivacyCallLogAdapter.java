/*
 * Binds rows of a privacy call log cursor to list items. Each row is turned into a call item once
 * and cached by call id, so the item, and whatever detail is attached to it later, can be fetched
 * again by list position. A bound row shows a relative time, a type icon and a duration, and then
 * the caller info loader is handed the row's views to fill in.
 */
package com.renrelix.privacycall.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrelix.caller.CallerInfoLoader;
import com.renrelix.caller.CallerLoadCallback;
import com.renrelix.db.ContactDatabase;
import com.renrelix.privacycall.db.PrivacyCallLogContract;
import com.renrelix.privacycall.model.CallItem;
import com.renrelix.record.dao.RecordEntity;
import com.renrelix.util.TimeFormatUtil;
import com.rensaza.callerid.R;

public class PrivacyCallLogAdapter extends CursorAdapter {

    /**
     * Keyed by call log id. Entries stay until removeCallInfo drops them or the adapter is
     * discarded.
     */
    private LongSparseArray<CallItem> detailsCache;
    private CallerLoadCallback loadCallback;

    public PrivacyCallLogAdapter(Context context, Cursor c) {
        // Passing false turns off automatic requery, so new data only appears when the owner
        // changes the cursor.
        super(context, c, false);
        detailsCache = new LongSparseArray<>();
        loadCallback = new CallLogLoadCallback();
    }

    /**
     * Returns null when the row at that position has not been bound yet, because only bindView
     * fills the cache.
     */
    public CallItem getCallInfo(int position) {
        Cursor cursor = (Cursor) getItem(position);
        long callLogId = PrivacyCallLogContract.getCallId(cursor);
        return detailsCache.get(callLogId);
    }

    /**
     * Once an entry is dropped, the next bind parses that row again from the cursor.
     */
    public void removeCallInfo(long callLogId) {
        detailsCache.remove(callLogId);
    }

    public RecordEntity getRecord(int position) {
        Cursor cursor = (Cursor) getItem(position);
        long callLogId = PrivacyCallLogContract.getCallId(cursor);
        CallItem callItem = detailsCache.get(callLogId);
        // Every link of the chain is checked, so a row that was never bound, or has no detail or
        // no record, gives null.
        return callItem != null && callItem.getDetail() != null && callItem.getDetail().record != null ? callItem.getDetail().record : null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CallLogViewHolder holder = (CallLogViewHolder) view.getTag();

        long callLogId = PrivacyCallLogContract.getCallId(cursor);
        CallItem callItem = detailsCache.get(callLogId);
        // Items are looked up and stored by call id, so a row is parsed once and its loaded detail
        // is found again by position.
        if (detailsCache.get(callLogId) == null) {
            callItem = PrivacyCallLogContract.fromCursor(cursor);
            detailsCache.put(callLogId, callItem);
        }

        holder.timeText.setText(TimeFormatUtil.formatRelativeTime(callItem.getDate(), System.currentTimeMillis()));

        // Types 1 to 3 each map to a fixed icon. Any other type asks the contact database whether
        // a call from that number at that time was blocked, and picks the icon from the answer.
        switch (callItem.getType()) {
            case 1:
                holder.typeIcon.setImageResource(R.drawable.h8);
                break;
            case 2:
                holder.typeIcon.setImageResource(R.drawable.h_);
                break;
            case 3:
                holder.typeIcon.setImageResource(R.drawable.h9);
                break;
            default:
                boolean blocked = ContactDatabase.getInstance().isBlockedCall(callItem.number, callItem.getDate());
                if (blocked) {
                    holder.typeIcon.setImageResource(R.drawable.gl);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.h7);
                }
        }

        // Item views are recycled, so the record view is hidden on every bind and only the loader
        // call below can show it again.
        holder.recordView.setVisibility(View.GONE);
        if (callItem.getDuration() > 0) {
            // The stored duration is multiplied by 1000 before formatting, so a value of 65 is
            // formatted from 65000. A duration of zero or less shows a fixed string instead.
            holder.durationText.setText(TimeFormatUtil.formatDuration(callItem.getDuration() * 1000L));
        } else {
            holder.durationText.setText(R.string.jv);
        }

        CallerInfoLoader.getInstance().loadCallLogItem(loadCallback, callItem, holder.typeIcon, holder.durationText, holder.infoText, holder.tagText, holder.recordView);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent. The holder stored as the tag is what bindView reads back for
        // every later bind.
        View itemView = LayoutInflater.from(context).inflate(R.layout.di, null);
        itemView.setTag(new CallLogViewHolder(itemView));
        return itemView;
    }

}
