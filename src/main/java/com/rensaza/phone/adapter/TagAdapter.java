/*
 * Fills a grid of tag cells from a list that may hold null entries. A null cell shows no text and
 * no icon and reports itself disabled, so it cannot be tapped. The list is held as given and read
 * on each call; until setItems is called, the grid is empty.
 */
package com.rensaza.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.model.TagItem;

import java.util.List;

/**
 * The cells of the tag grid; a null item is an empty cell shown until the tags are loaded.
 */
public class TagAdapter extends BaseAdapter {
    private List<TagItem> items;

    public void setItems(List<TagItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<TagItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TagItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // AdapterView uses this to decide clickability, so null cells ignore taps.
        return items.get(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false));
        TagItem item = items.get(position);
        if (item == null) {
            view.setText("");
            // Clears the icon as well, since a reused cell may still show a previous tag's icon.
            view.setCompoundDrawables(null, null, null, null);
        } else {
            view.setText(item.nameRes);
            // setCompoundDrawables draws the icon at its own bounds, so item.icon needs bounds set
            // to appear above the text.
            view.setCompoundDrawables(null, item.icon, null, null);
        }
        return view;
    }
}
