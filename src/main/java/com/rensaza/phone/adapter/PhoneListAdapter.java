/*
 * Feeds a RecyclerView with header views first and call rows after them; the row at position p is
 * data.get(p - headers.size()). Each header gets its own even view type and every row uses type 1,
 * so onCreateViewHolder can find the header from the type alone. Mode 2 puts a row's tag in the
 * title; other modes title the row with its name or number and show the tag as a label. setData
 * keeps the caller's list, and refresh redraws it after the caller changes it.
 */
package com.rensaza.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.model.bean.CallHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's lists of numbers: the recent calls (mode 1) and the identified callers (mode 2,
 * which heads each row with what identified the number). An optional header view goes above the
 * rows.
 */
public class PhoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private List<CallHistoryItem> data = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private String source;
    /**
     * 1 by default; only the value 2 changes where a row's tag is shown.
     */
    private int mode = 1;

    public PhoneListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Which page the list belongs to ("callog", "identified").
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The list is shown as it is then, and again as it is at each refresh().
     */
    public void setData(List<CallHistoryItem> data) {
        // Keeps the list itself, not a copy, which is what lets refresh show the caller's later
        // changes.
        this.data = data == null ? new ArrayList<CallHistoryItem>() : data;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void release() {
        // Binding takes its context from each row view, so clearing this field does not affect
        // later binds. Header positions disappear, so call notifyDataSetChanged or drop the
        // adapter afterwards.
        headers.clear();
        context = null;
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header i gets type 2*i, which never equals the odd row type. Example: two headers give
        // types 0 and 2, and every row after them gets 1.
        return position < headers.size() ? TYPE_HEADER + position * 2 : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_ITEM) {
            // Recovers the header index from its type: type 4 means headers.get(2).
            View header = headers.get(viewType / 2);
            // A header built in code may have no layout params. Full width and wrap-content height
            // are supplied so RecyclerView can lay it out.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract; a header holder
            // needs no fields.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views arrive already filled when added, so there is nothing to bind for them.
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        CallHistoryItem call = data.get(position - headers.size());
        Context viewContext = item.itemView.getContext();
        // An empty number, such as a withheld caller, shows the hidden-number string instead.
        String number = TextUtils.isEmpty(call.number) ? viewContext.getString(R.string.phone_hidden_number) : call.number;
        String title;
        if (mode == 2 && !TextUtils.isEmpty(call.tag)) {
            title = call.tag;
        } else {
            title = TextUtils.isEmpty(call.name) ? number : call.name;
        }
        item.title.setText(call.callCount > 1 ? title + " (" + call.callCount + ")" : title);
        // The number line is left blank when it would only repeat the title, e.g. a row with no
        // name and, in mode 2, no tag.
        item.number.setText(title.equals(number) ? "" : number);
        // A blocked row shows the blocked label even when it has a tag. In mode 2 the tag is
        // already the title, so it is not repeated as a label.
        if (call.blocked) {
            item.label.setVisibility(View.VISIBLE);
            item.label.setText(R.string.phone_blocked);
        } else if (mode != 2 && !TextUtils.isEmpty(call.tag)) {
            item.label.setVisibility(View.VISIBLE);
            item.label.setText(call.tag);
        } else {
            item.label.setVisibility(View.GONE);
        }
        // Time relative to now at minute resolution, so the text only moves on when the row is
        // bound again.
        item.time.setText(DateUtils.getRelativeTimeSpanString(call.date, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS));
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView number;
        final TextView label;
        final TextView time;

        ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.phone_title);
            number = (TextView) itemView.findViewById(R.id.phone_number);
            label = (TextView) itemView.findViewById(R.id.phone_label);
            time = (TextView) itemView.findViewById(R.id.phone_time);
        }
    }
}
