/*
 * Holds one menu row's text and check views and sets them for a label and a selected flag; both
 * menu adapters create and bind rows through it.
 */
package com.renrelix.fakecall.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * A row of the fake call menu: its label and the mark of the current choice.
 */
class MenuViewHolder extends RecyclerView.ViewHolder {
    final TextView text;
    final View check;

    MenuViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.fakecall_menu_item_tv);
        check = itemView.findViewById(R.id.fakecall_menu_item_check);
    }

    static MenuViewHolder create(ViewGroup parent) {
        // The row is inflated without attaching it, because RecyclerView adds the view itself.
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fake_call_menu_item, parent, false));
    }

    void bind(CharSequence label, boolean selected) {
        text.setText(label);
        // Marking the text selected lets its selector style show the current choice.
        text.setSelected(selected);
        // INVISIBLE keeps the mark's space, so labels stay aligned whether a row is checked or
        // not.
        check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
