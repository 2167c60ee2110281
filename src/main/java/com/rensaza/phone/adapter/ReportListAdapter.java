/*
 * Backs a RecyclerView from one of two sources chosen by the constructor: a JSONArray of entries,
 * or a copied list of FantasticFour reports. Whenever entries is non-null it wins in both
 * getItemCount and onBindViewHolder, and setData only changes reports. Both kinds fill the same
 * title and number views of one row layout.
 */
package com.rensaza.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.dao.FantasticFour;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the report list: either the numbers the user reported, each with the tag given, or
 * one yellow-page category, each entry a JSON object with its "name" and "number".
 */
public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.Holder> {
    private final LayoutInflater inflater;
    private List<FantasticFour> reports = new ArrayList<>();
    private JSONArray entries;

    public ReportListAdapter(Context context, List<FantasticFour> reports, int displayMode) {
        this.inflater = LayoutInflater.from(context);
        setData(reports);
    }

    public ReportListAdapter(Context context, JSONArray entries) {
        this.inflater = LayoutInflater.from(context);
        this.entries = entries;
    }

    public void setData(List<FantasticFour> reports) {
        // Copies the list, so later changes to the caller's list do not show. Passing null throws
        // a NullPointerException.
        this.reports = new ArrayList<>(reports);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.report_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The JSON source is checked first; reports is only read when no entries array was given.
        if (entries != null) {
            JSONObject entry = entries.optJSONObject(position);
            // optString gives an empty string for a missing key, so an entry with no name shows a
            // blank title.
            holder.title.setText(entry.optString("name"));
            holder.number.setText(entry.optString("number"));
        } else {
            FantasticFour report = reports.get(position);
            // The title is the tag the user gave when reporting.
            holder.title.setText(report.getTag());
            // Falls back to the raw phone number when no formatted number is stored.
            holder.number.setText(TextUtils.isEmpty(report.getFormatNumber()) ? report.getPhoneNumber() : report.getFormatNumber());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same source that onBindViewHolder reads, so the positions
        // always match.
        return entries != null ? entries.length() : reports.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView number;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.report_item_title);
            number = (TextView) itemView.findViewById(R.id.report_item_number);
        }
    }
}
