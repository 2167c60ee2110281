/*
 * Lists the delay options in the fake call menu, showing each option's displayTime and marking the
 * option flagged selected. A tap passes that TimeOption to the menu's callBack, which decides what
 * the choice does.
 */
package com.renrelix.fakecall.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrelix.fakecall.bean.TimeOption;

import java.util.List;

/**
 * The delays of the fake call menu; a tap hands the delay to the screen.
 */
class TimeAdapter extends RecyclerView.Adapter<MenuViewHolder> {
    private final FakeCallMenuLinearLayout menu;
    private final Context context;
    /**
     * Read live by index and size, so the rows follow this list's order.
     */
    private final List<TimeOption> options;

    TimeAdapter(FakeCallMenuLinearLayout menu, Context context, List<TimeOption> options) {
        this.menu = menu;
        this.context = context;
        this.options = options;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MenuViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        final TimeOption option = options.get(position);
        // The selected flag on the option decides the check mark, so the screen marks the current
        // delay by setting it.
        holder.bind(option.displayTime, option.selected);
        // A fresh listener on every bind keeps recycled rows pointing at the option they now show.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.callBack.onTimeSelected(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
