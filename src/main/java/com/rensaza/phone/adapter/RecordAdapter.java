/*
 * Shows CallRecord rows in a ListView, each with its time, direction and number. Play and delete
 * taps are forwarded to the Context when that Context implements RecordActionListener. The records
 * list is kept as passed, with null turned into an empty list, so getCount and getItem always have
 * a list to read. Row ids come from record.record.id rather than from the position.
 */
package com.rensaza.phone.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.model.bean.CallRecord;
import com.rensaza.phone.record.RecordActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a recordings list: when, which way, and its number, with play and delete buttons that
 * report to the screen (a RecordActionListener).
 */
public class RecordAdapter extends BaseAdapter {
    private final Context context;
    private List<CallRecord> records;

    public RecordAdapter(Context context, List<CallRecord> records) {
        this.context = context;
        // Null becomes an empty list, so getCount returns 0 instead of failing.
        this.records = records == null ? new ArrayList<CallRecord>() : records;
    }

    public void setData(List<CallRecord> records) {
        this.records = records == null ? new ArrayList<CallRecord>() : records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public CallRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The record's own id, which the ListView passes to item-click callbacks as the row id.
        return records.get(position).record.id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to give back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item, parent, false);
        }
        CallRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.record_item_time)).setText(DateUtils.formatDateTime(context,
                record.record.time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) convertView.findViewById(R.id.record_item_type)).setText(
                record.outgoing ? R.string.record_outgoing_call : R.string.record_incoming_call);
        ((TextView) convertView.findViewById(R.id.record_item_number)).setText(
                record.record.number == null ? context.getString(R.string.record_unknown_number) : record.record.number);
        // Listeners are set again on every getView, since a reused row still holds the listener
        // for its old position. The tap reports only the position, so the receiver must resolve it
        // against this same list.
        convertView.findViewById(R.id.record_item_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when the Context does not implement RecordActionListener.
                if (context instanceof RecordActionListener) {
                    ((RecordActionListener) context).onPlayRecord(position);
                }
            }
        });
        // Delete reports the position in the same way as play, and the row stays until the
        // receiver calls setData.
        convertView.findViewById(R.id.record_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof RecordActionListener) {
                    ((RecordActionListener) context).onDeleteRecord(position);
                }
            }
        });
        return convertView;
    }
}
