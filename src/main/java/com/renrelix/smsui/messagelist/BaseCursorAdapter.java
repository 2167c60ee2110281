/*
 * Cursor-backed list adapter that keeps a selection map from row id to data object next to the
 * cursor rows. selectItem and deselectItem ignore keys already present or already absent, redraw,
 * and report to the SelectionListener. They signal selection mode on when the map grows from empty
 * to one entry and off when it becomes empty. putSelected and direct edits through
 * getSelectedItems change the map with no redraw and no listener call.
 */
package com.renrelix.smsui.messagelist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

import java.util.HashMap;

public abstract class BaseCursorAdapter<DataType> extends CursorAdapter {
    protected DataListener<DataType> dataListener;
    protected SelectionListener selectionListener;
    protected HashMap<Long, DataType> selectedItems;

    public BaseCursorAdapter(Context context, Cursor cursor) {
        // The false flag is autoRequery, so the adapter does not query again by itself when the
        // data changes.
        super(context, cursor, false);
        this.selectedItems = new HashMap();
    }

    /**
     * Adds silently: no redraw, no listener call, and an existing entry for the key is kept.
     */
    public void putSelected(long key, DataType data) {
        if (!this.selectedItems.containsKey(key)) {
            this.selectedItems.put(key, data);
        }

    }

    public void setDataListener(DataListener<DataType> dataListener) {
        this.dataListener = dataListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Does nothing when the selection is already empty; notify decides whether the listener hears
     * that selection mode ended.
     */
    public void clearSelection(boolean notify) {
        if (this.hasSelection()) {
            this.selectedItems.clear();
            this.notifyDataSetChanged();
            if (notify && this.selectionListener != null) {
                this.selectionListener.onSelectionModeChanged(false);
            }
        }

    }

    public boolean hasSelection() {
        return this.selectedItems.size() > 0;
    }

    public boolean isSelected(long key) {
        return this.selectedItems.containsKey(key);
    }

    /**
     * Returns the live map, so clearing it skips both the redraw and the listener.
     */
    public HashMap<Long, DataType> getSelectedItems() {
        return this.selectedItems;
    }

    public void deselectItem(long key) {
        if (this.selectedItems.containsKey(key)) {
            this.selectedItems.remove(key);
            this.notifyDataSetChanged();
            if (this.selectionListener != null) {
                this.selectionListener.onItemDeselected(key);
                // Selection mode ends only when the last selected key is removed.
                if (this.selectedItems.size() == 0) {
                    this.selectionListener.onSelectionModeChanged(false);
                }
            }
        }

    }

    public void selectItem(long key, DataType data) {
        if (!this.selectedItems.containsKey(key)) {
            this.selectedItems.put(key, data);
            this.notifyDataSetChanged();
            if (this.selectionListener != null) {
                this.selectionListener.onItemSelected(key);
                // A size of 1 means this was the first selection, e.g. selecting ids 5 and then 7
                // signals mode on only for 5.
                if (this.selectedItems.size() == 1) {
                    this.selectionListener.onSelectionModeChanged(true);
                }
            }
        }

    }

    public void toggleSelection(long key, DataType data) {
        if (this.isSelected(key)) {
            this.deselectItem(key);
        } else {
            this.selectItem(key, data);
        }

    }
}
