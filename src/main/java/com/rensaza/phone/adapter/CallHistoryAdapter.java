/*
 * Shows call-history rows in a RecyclerView. When the adapter is made selectable, it keeps the
 * rows the user taps in selectedItems, and saveHistoryLogInBlockList then writes each chosen row's
 * number to BlockListManager. The items list is held as passed, not copied, so the caller's later
 * changes appear at the next notify. A tap toggles the row in selectedItems, sets the box from
 * that list and reports the new count to the listener if one is set.
 */
package com.rensaza.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.bean.CallHistoryItem;
import com.rensaza.phone.util.PhoneNumberUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers of the call history; when selectable, the user ticks numbers to put in the block list.
 */
public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.Holder> {

    /**
     * Told how many numbers are ticked each time the user ticks or unticks one.
     */
    public interface BlackListListener {
        void onItemBlockStateChanged(int size);
    }

    private final Context context;
    private final List<CallHistoryItem> items;
    private final boolean selectable;
    /**
     * Ticked rows in tap order, matched through CallHistoryItem's equals. getSelectedItems hands
     * out this same list, so a caller that changes it changes the selection.
     */
    private final List<CallHistoryItem> selectedItems = new ArrayList<>();
    private BlackListListener listener;

    public CallHistoryAdapter(Context context, List<CallHistoryItem> items, boolean selectable) {
        this.context = context;
        this.items = items;
        this.selectable = selectable;
    }

    public void setListener(BlackListListener listener) {
        this.listener = listener;
    }

    public List<CallHistoryItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Puts every ticked number in the block list.
     */
    public void saveHistoryLogInBlockList() {
        for (CallHistoryItem item : selectedItems) {
            // A row with an empty number is skipped, since there is nothing to block.
            if (!TextUtils.isEmpty(item.number)) {
                // Uses the stored normalized form when there is one, else normalizes the raw
                // number here. The raw number is passed alongside it.
                String normalized = TextUtils.isEmpty(item.normalizedNumber)
                        ? PhoneNumberUtil2.normalize(item.number) : item.normalizedNumber;
                BlockListManager.getInstance().addNumber(normalized, item.number, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_call_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final CallHistoryItem item = items.get(position);
        // Falls back to the number when the contact name is empty.
        holder.title.setText(TextUtils.isEmpty(item.name) ? item.number : item.name);
        // Example: a number called 3 times shows as the number followed by " (3)". A single call
        // shows the bare number.
        holder.detail.setText(item.callCount > 1 ? item.number + " (" + item.callCount + ")" : item.number);
        holder.check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The tick is set from selectedItems on every bind, because a recycled holder still shows
        // the previous row's state.
        holder.check.setChecked(selectedItems.contains(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when the adapter was made without selection, and the box is
                // hidden.
                if (!selectable) {
                    return;
                }
                // remove returns false when the row was not ticked. So this one call both unticks
                // a ticked row and decides to tick an unticked one.
                if (!selectedItems.remove(item)) {
                    selectedItems.add(item);
                }
                holder.check.setChecked(selectedItems.contains(item));
                if (listener != null) {
                    listener.onItemBlockStateChanged(selectedItems.size());
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.history_item_title);
            detail = (TextView) itemView.findViewById(R.id.history_item_detail);
            check = (CheckBox) itemView.findViewById(R.id.history_item_check);
        }
    }
}
