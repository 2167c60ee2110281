/*
 * Shows one row per conversation in a cursor and turns taps into either opening a conversation or,
 * in batch mode, selecting it. A new ConversationModel is built from the cursor's current row each
 * time a row is bound or looked up. Selection lives in a map keyed by thread id, so it is kept
 * across cursor swaps and batch-mode switches. Each holder keeps the model it was last bound with
 * and passes taps back to onItemClicked and onItemLongClicked. refresh redraws this adapter and,
 * when set, the header adapter that wraps it.
 */
package com.renrelix.smsui.conversation;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrelix.base.adapter.HeaderAdapter;
import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.renrelix.contact.ContactInfo;
import com.renrelix.util.ContactCache;
import com.rensaza.callerid.R;

import java.util.HashMap;

/**
 * The conversations of a cursor over SmsStore.CONVERSATIONS_URI (ConversationModel.PROJECTION).
 * In batch mode a click selects or unselects a conversation; otherwise it opens it.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationHolder> {

    public interface OnItemClickListener {
        void onItemClick(ConversationModel model);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(ConversationModel model);
    }

    public interface OnItemCheckedListener {
        void onItemChecked(ConversationModel model, boolean checked);
    }

    private final Context context;
    /**
     * May be null or closed; getConversationCount treats both as zero rows.
     */
    private Cursor cursor;
    /**
     * Changes only whether checkboxes show and what a tap does; switching it never clears
     * selectedItems.
     */
    private boolean batchMode;
    /** Selected conversations by thread id. */
    private final HashMap<Long, ConversationModel> selectedItems = new HashMap<>();
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnItemCheckedListener checkedListener;
    private HeaderAdapter headerAdapter;

    public ConversationAdapter(Context context) {
        this.context = context;
    }

    /**
     * These overloads are chosen by the argument's static type, so a null argument needs a cast to
     * the wanted listener interface.
     */
    public void setListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setListener(OnItemCheckedListener listener) {
        this.checkedListener = listener;
    }

    public void setSelectListener(OnItemClickListener listener) {
        setListener(listener);
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        setListener(listener);
    }

    public void setCheckListener(OnItemCheckedListener listener) {
        setListener(listener);
    }

    /**
     * The adapter that shows this one under headers; it is told of changes too.
     */
    public void setHeaderAdapter(HeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    /**
     * Shows the cursor's conversations. The cursor belongs to its loader and is not closed here.
     *
     * @param notify whether to redraw now
     */
    public void setCursor(Cursor cursor, boolean notify) {
        // With notify false nothing is redrawn, so the caller must call refresh before the list
        // reads the new rows.
        this.cursor = cursor;
        if (notify) {
            refresh();
        }
    }

    public void changeCursor(Cursor cursor, boolean notify) {
        setCursor(cursor, notify);
    }

    public void refresh() {
        notifyDataSetChanged();
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
        refresh();
    }

    public HashMap<Long, ConversationModel> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Selects every conversation of the cursor.
     */
    public void selectAll() {
        // Each getItem moves the shared cursor and builds a new model, and rows with the same
        // thread id share one map entry, so the map can hold fewer entries than there are rows.
        for (int i = 0; i < getConversationCount(); i++) {
            ConversationModel model = getItem(i);
            selectedItems.put(model.getThreadId(), model);
        }
        refresh();
    }

    public int getConversationCount() {
        // Counting a closed cursor as empty keeps the list from reading rows that are gone.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    public ConversationModel getItem(int position) {
        // The return value of moveToPosition is ignored, so the cursor must be non-null and the
        // position must be within 0 to count minus 1.
        cursor.moveToPosition(position);
        return ConversationModel.from(context, cursor);
    }

    @Override
    public int getItemCount() {
        return getConversationCount();
    }

    @Override
    public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new ConversationHolder(LayoutInflater.from(context).inflate(R.layout.conversation_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ConversationHolder holder, int position) {
        ConversationModel model = getItem(position);
        holder.model = model;
        // Only the first recipient names the row; a conversation with no recipients passes an
        // empty number to getDisplayName.
        String number = model.getRecipients().isEmpty() ? "" : model.getRecipients().get(0).getNumber();
        holder.nameView.setText(getDisplayName(number));
        holder.snippetView.setText(model.snippet);
        holder.dateView.setText(DateUtils.formatDateTime(context, model.date,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
        holder.checkBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        // The checked state is always taken from the map, so a recycled holder never keeps the
        // previous row's tick.
        holder.checkBox.setChecked(selectedItems.containsKey(model.getThreadId()));
    }

    /**
     * The contact name or title known for the number, else the number itself.
     */
    private String getDisplayName(String number) {
        // The cache is looked up by the normalized number, but the fallback formats the number as
        // it was given.
        ContactInfo info = ContactCache.getInstance().get(PhoneNumberFormatter.normalize(number));
        if (info != null && !TextUtils.isEmpty(info.contactName)) {
            return info.contactName;
        }
        if (info != null && !TextUtils.isEmpty(info.title)) {
            return info.title;
        }
        return PhoneNumberFormatter.format(number);
    }

    final void onItemClicked(ConversationModel model) {
        if (batchMode) {
            // A tap flips membership: an unselected thread is added with checked true, and a
            // selected one is removed with checked false.
            boolean checked = !selectedItems.containsKey(model.getThreadId());
            if (checked) {
                selectedItems.put(model.getThreadId(), model);
            } else {
                selectedItems.remove(model.getThreadId());
            }
            // The map is updated before the redraw and the callback, so a listener reading
            // getSelectedItems sees the new selection.
            refresh();
            if (checkedListener != null) {
                checkedListener.onItemChecked(model, checked);
            }
        } else if (clickListener != null) {
            clickListener.onItemClick(model);
        }
    }

    final void onItemLongClicked(ConversationModel model) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(model);
        }
    }

    public class ConversationHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView nameView;
        final TextView snippetView;
        final TextView dateView;
        final CheckBox checkBox;
        /**
         * Set in onBindViewHolder and null until the first bind; taps pass whichever model was
         * bound last.
         */
        ConversationModel model;

        ConversationHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.conversation_name);
            snippetView = (TextView) itemView.findViewById(R.id.conversation_snippet);
            dateView = (TextView) itemView.findViewById(R.id.conversation_date);
            checkBox = (CheckBox) itemView.findViewById(R.id.conversation_check);
            // A non-clickable checkbox lets the tap reach the row, so every toggle goes through
            // onItemClicked and the map.
            checkBox.setClickable(false);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClicked(model);
        }

        @Override
        public boolean onLongClick(View v) {
            onItemLongClicked(model);
            // Returning true consumes the long press, so the same gesture does not also fire
            // onClick.
            return true;
        }
    }
}
