/*
 * Keeps a running checkCount next to the items' own checked flags. The constructor counts the set
 * flags; each row tap flips one flag and moves the count by one. The listener hears total and
 * checked after each tap and after a notifying refresh. Code that changes the flags directly must
 * also call setCheckCount with the new number, or the count drifts from the flags. The item list
 * belongs to the caller and is changed in place.
 */
package com.renrelix.numdetail;

import android.content.Context;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrelix.bean.vo.CallLogItem;
import com.rensaza.callerid.R;

import java.util.List;

/**
 * The calls to pick for batch delete, each with a check box; tapping a call checks or unchecks it
 * (its checked flag) and tells the listener the new counts.
 */
class BatchDeleteAdapter extends RecyclerView.Adapter<BatchDeleteAdapter.ItemHolder> {

    private final Context context;
    private final List<CallLogItem> items;
    private final boolean showType;
    private final boolean showTime;
    /**
     * How many items have checked set. It is updated step by step rather than recounted.
     */
    private int checkCount;
    private BatchCheckListener checkListener;

    BatchDeleteAdapter(Context context, List<CallLogItem> items, boolean showType, boolean showTime) {
        this.context = context;
        this.items = items;
        this.showType = showType;
        this.showTime = showTime;
        // A null list or a null entry adds nothing to the starting count.
        if (items != null) {
            for (CallLogItem item : items) {
                if (item != null && item.checked) {
                    checkCount++;
                }
            }
        }
    }

    void setCheckListener(BatchCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * Sets the count without touching any flag, then redraws. The listener is not told.
     */
    void setCheckCount(int count) {
        checkCount = count;
        notifyDataSetChanged();
    }

    /**
     * Redraws the calls; notify says whether the listener hears the counts again.
     */
    void refresh(boolean notify) {
        notifyDataSetChanged();
        if (notify && checkListener != null) {
            checkListener.onCheckCountChange(getItemCount(), checkCount);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.num_batch_delete_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        CallLogItem item = items.get(position);
        // The position is saved on the holder so that a tap knows which item to flip; it is reset
        // on every bind.
        holder.position = position;
        holder.checkBox.setChecked(item.checked);
        StringBuilder text = new StringBuilder();
        if (showType) {
            // Any call type other than incoming, outgoing or missed shows the generic label.
            int type = item.callType == CallLog.Calls.INCOMING_TYPE ? R.string.calllog_type_incoming
                    : item.callType == CallLog.Calls.OUTGOING_TYPE ? R.string.calllog_type_outgoing
                    : item.callType == CallLog.Calls.MISSED_TYPE ? R.string.calllog_type_missed
                    : R.string.calllog_type_other;
            // Two spaces separate the type from the time when both are shown. With neither flag
            // set, the row text is empty.
            text.append(context.getString(type)).append("  ");
        }
        if (showTime) {
            // Date and time follow the device's locale and its 12/24-hour setting.
            text.append(DateUtils.formatDateTime(context, item.date,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
        holder.textView.setText(text.toString());
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final CheckBox checkBox;
        final TextView textView;
        int position;

        ItemHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.batch_item_checkbox);
            textView = (TextView) itemView.findViewById(R.id.batch_item_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CallLogItem item = items.get(position);
            item.checked = !item.checked;
            // Example: with 3 of 10 checked, tapping an unchecked row sets its flag, the count
            // becomes 4, and the listener gets (10, 4).
            checkCount += item.checked ? 1 : -1;
            // Only this row's box is updated, with no full redraw.
            checkBox.setChecked(item.checked);
            if (checkListener != null) {
                checkListener.onCheckCountChange(getItemCount(), checkCount);
            }
        }
    }
}
