/*
 * Binds each cursor row to a holder showing the formatted number and the added date; the adapter
 * only reads rows, and its data changes only through changeCursor.
 */
package com.renrelix.smsui;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.renrelix.smsui.db.BlacklistProjection;
import com.rensaza.callerid.R;

/**
 * The blacklisted numbers of a cursor over BlacklistProjection.CONTENT_URI, each with the day it
 * was added.
 */
class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.BlacklistHolder> {
    private final SMSBlacklistActivity activity;
    private final Context context;
    /**
     * Null until the first changeCursor, which getItemCount treats as an empty list.
     */
    private Cursor cursor;

    BlacklistAdapter(SMSBlacklistActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * The cursor belongs to its loader and is not closed here.
     */
    void changeCursor(Cursor cursor, boolean notify) {
        this.cursor = cursor;
        // With notify false the list is not told of the new rows here.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor counts as zero rows, so binding never reads a closed cursor.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public BlacklistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        return new BlacklistHolder(LayoutInflater.from(activity).inflate(R.layout.sms_blacklist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BlacklistHolder holder, int position) {
        // Position lies in [0, getItemCount()), so the move lands on a row.
        cursor.moveToPosition(position);
        String number = cursor.getString(cursor.getColumnIndex(BlacklistProjection.NUMBER));
        long date = cursor.getLong(cursor.getColumnIndex(BlacklistProjection.DATE));
        holder.numberView.setText(PhoneNumberFormatter.format(number));
        // FORMAT_SHOW_DATE gives the day only, without the time of day.
        holder.dateView.setText(DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE));
    }

    static class BlacklistHolder extends RecyclerView.ViewHolder {
        final TextView numberView;
        final TextView dateView;

        BlacklistHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.blacklist_number);
            dateView = (TextView) itemView.findViewById(R.id.blacklist_date);
        }
    }
}
