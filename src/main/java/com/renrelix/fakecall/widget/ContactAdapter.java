/*
 * Lists the fake call menu's callers and draws each one's label and checked mark with the shared
 * MenuViewHolder. Each row's tap goes to the menu's callBack, which then decides what happens. The
 * list itself belongs to the caller of the constructor and is read as it stands.
 */
package com.renrelix.fakecall.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrelix.fakecall.bean.CallerInfo;
import com.rensaza.callerid.R;

import java.util.List;

/**
 * The callers of the fake call menu: a random contact, a contact to pick, then the server's
 * callers; a tap hands the caller to the screen.
 */
class ContactAdapter extends RecyclerView.Adapter<MenuViewHolder> {
    private final FakeCallMenuLinearLayout menu;
    /**
     * Read live by index and size, so its order is the row order.
     */
    private final List<CallerInfo> callers;

    ContactAdapter(FakeCallMenuLinearLayout menu, List<CallerInfo> callers) {
        this.menu = menu;
        this.callers = callers;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MenuViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        final CallerInfo info = callers.get(position);
        CharSequence label;
        // Entries of type 1 and 2 show fixed strings instead of their own title; every other type
        // shows info.title.
        if (info.type == 1) {
            label = menu.context.getString(R.string.random_text);
        } else if (info.type == 2) {
            label = menu.context.getString(R.string.fake_call_pick_contact);
        } else {
            label = info.title;
        }
        // The check mark follows info.selected, so the screen marks the current caller by setting
        // that flag.
        holder.bind(label, info.selected);
        // A new listener is set on every bind, so a recycled row always hands over the caller it
        // shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.callBack.onCallerSelected(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return callers.size();
    }
}
