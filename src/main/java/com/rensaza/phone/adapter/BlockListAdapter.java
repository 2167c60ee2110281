/*
 * Binds each stored block entry to a row that shows its title, or the formatted number when there
 * is no title, and its formatted number. The remove button clears the entry's blacklist flag
 * through BlockListManager, tells the listener, drops the entry from the list it was given, which
 * is the caller's own list object, and redraws.
 */
package com.rensaza.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;

import java.util.List;

/**
 * The numbers of the block list, each with a button that takes it out of the stored list.
 */
public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.Holder> {
    private final Context context;
    private final List<FantasticFour> items;
    private final int type;
    private OnBlockListChangeListener listener;

    public BlockListAdapter(Context context, List<FantasticFour> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public void setListener(OnBlockListChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_block_number, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The entry itself is captured for the click, not the position, so the button acts on this
        // entry even after earlier removals have shifted the rows.
        final FantasticFour item = items.get(position);
        holder.title.setText(TextUtils.isEmpty(item.getTitle()) ? item.getFormatNumber() : item.getTitle());
        holder.number.setText(item.getFormatNumber());
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(item);
            }
        });
    }

    private void remove(FantasticFour item) {
        // The stored state changes first, using both the raw and the formatted number, and the
        // listener is told while the item is still in the list.
        BlockListManager.getInstance().setBlacklisted(item.getPhoneNumber(), item.getFormatNumber(), false);
        if (listener != null) {
            listener.onItemRemoved(item);
        }
        // remove(Object) drops the first equal entry; notifyDataSetChanged then rebinds every row
        // rather than animating a single removal.
        items.remove(item);
        notifyDataSetChanged();
        // onListEmpty follows onItemRemoved only when the last entry goes, so a screen can switch
        // to its empty view.
        if (items.isEmpty() && listener != null) {
            listener.onListEmpty();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView number;
        final Button remove;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.block_item_title);
            number = (TextView) itemView.findViewById(R.id.block_item_number);
            remove = (Button) itemView.findViewById(R.id.block_item_remove);
        }
    }
}
