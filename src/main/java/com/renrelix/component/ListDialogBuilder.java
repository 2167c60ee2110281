package com.renrelix.component;

import android.content.Context;

/**
 * Builds a ListDialog: its title, its items and what picking one does.
 */
public class ListDialogBuilder {

    /**
     * Told which item was picked and its position.
     */
    public interface OnItemClickListener {
        /**
         * which is the zero-based position of item in the array given to setItems.
         */
        void onItemClick(String item, int which);
    }

    private final Context context;
    private CharSequence title;
    private String[] items;
    private OnItemClickListener listener;

    public ListDialogBuilder(Context context) {
        this.context = context;
    }

    public ListDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ListDialogBuilder setItems(String[] items) {
        // The array is kept as given, not copied here; the dialog reads from it.
        this.items = items;
        return this;
    }

    public ListDialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ListDialog create() {
        return new ListDialog(context, title, items, listener);
    }
}
