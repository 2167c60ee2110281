/*
 * Fills the drawer's ListView from a fixed list of MenuItem entries and reuses the row views the
 * list gives back. Only the entry whose title is the record-switch string shows a state text, set
 * to on or off from recordEnabled. setRecordEnabled redraws only when that flag actually changes.
 */
package com.rensaza.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.model.bean.MenuItem;

import java.util.List;

/**
 * The drawer's entries, each an icon and a title; the call recorder's entry also says whether
 * recording is on.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<MenuItem> items;
    private boolean recordEnabled;

    public MenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        // Skips notifyDataSetChanged when the value is unchanged, so repeated calls do not redraw
        // the drawer.
        if (this.recordEnabled != recordEnabled) {
            this.recordEnabled = recordEnabled;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; it carries no meaning of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        }
        MenuItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(item.iconResId);
        ((TextView) view.findViewById(R.id.menu_title)).setText(item.titleResId);
        TextView state = (TextView) view.findViewById(R.id.menu_state);
        // The record entry is recognised by its title resource, not by its position in the list.
        if (item.titleResId == R.string.setting_record_switch_title) {
            state.setVisibility(View.VISIBLE);
            state.setText(recordEnabled ? R.string.menu_record_on : R.string.menu_record_off);
        } else {
            // Hidden explicitly because a reused row may have shown the state for the record entry
            // before.
            state.setVisibility(View.GONE);
        }
        return view;
    }
}
