package com.renrelix.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * The call type filter's choices; position is the filter type. The chosen one is marked in the
 * accent colour, red in the record theme, else blue. Position 1 (spam calls) is offered only when
 * showSpam is set.
 */
public class CalllogFilterAdapter extends BaseAdapter {

    /**
     * The array index is the filter type, so rows are never removed. The spam row stays at
     * position 1 even when showSpam is off.
     */
    private final String[] items;
    private final boolean redTheme;
    private final boolean showSpam;
    private final int selected;

    public CalllogFilterAdapter(String[] items, boolean redTheme, boolean showSpam, int selected) {
        this.items = items;
        this.redTheme = redTheme;
        this.showSpam = showSpam;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 1 || showSpam;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calllog_filter_item, parent, false);
        view.setText(items[position]);
        // Only the selected row gets the accent colour (C3_H1 in the red theme, C2_H1 otherwise).
        // Every other row gets C1_H1.
        int color = position == selected ? (redTheme ? R.color.C3_H1 : R.color.C2_H1) : R.color.C1_H1;
        view.setTextColor(ContextCompat.getColor(parent.getContext(), color));
        // A disabled row is still built but given zero height, so the rows after it keep their
        // positions.
        if (!isEnabled(position)) {
            view.setHeight(0);
        }
        return view;
    }
}
