/*
 * Backs a list view with its own copy of custom list items. Each row shows a name line, or the
 * number when the name is empty, over the number. Taps on a row's menu button go to the listener
 * the screen set. setItems replaces the whole list and redraws; adding and removing numbers are
 * left to subclasses.
 */
package com.renrelix.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensaza.callerid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a custom list screen: the contact name (or the number) over the number, and a menu
 * button handed to the screen's item menu listener. Subclasses store what is added and removed.
 */
public abstract class CustomListAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * A private copy, so later changes to a list passed in do not reach the adapter.
     */
    private final List<CustomListItem> items = new ArrayList<CustomListItem>();
    private RecorderCustomListActivity.OnItemMenuListener onItemMenuListener;

    public CustomListAdapter(Context context, List<CustomListItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Adds a number to the list; false when it was not added. */
    public abstract boolean add(String number);

    public abstract void remove(CustomListItem item);

    /**
     * Needs a non-null list, unlike the constructor, which treats null as empty.
     */
    public void setItems(List<CustomListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    void setOnItemMenuListener(RecorderCustomListActivity.OnItemMenuListener listener) {
        this.onItemMenuListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CustomListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id names a different item after setItems reorders
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_list_item, parent, false);
        }
        final CustomListItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.custom_list_item_name)).setText(TextUtils.isEmpty(item.name) ? item.number : item.name);
        ((TextView) convertView.findViewById(R.id.custom_list_item_number)).setText(item.number);
        // A fresh click listener is set on every bind, so a recycled row reports the item now at
        // its position. onItemMenuListener is read at tap time, so it may be set after rows are
        // already shown.
        convertView.findViewById(R.id.custom_list_item_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemMenuListener != null) {
                    onItemMenuListener.onItemMenu(item, v);
                }
            }
        });
        return convertView;
    }
}
