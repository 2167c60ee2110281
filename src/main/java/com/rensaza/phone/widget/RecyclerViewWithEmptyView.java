/*
 * Keeps this list and a separate empty view in step, showing exactly one of them. An observer on
 * the current adapter re-evaluates on change, insert and remove notifications; setAdapter moves
 * that observer from the old adapter to the new one, and setEmptyView re-evaluates at once. Until
 * an empty view is set, nothing is toggled.
 */
package com.rensaza.phone.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows its empty view in its place while its adapter has no items.
 */
public class RecyclerViewWithEmptyView extends RecyclerView {
    private View emptyView;

    /**
     * Only notifications that can change the item count are handled; range-changed and moved keep
     * the count, so skipping them cannot change the result.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewWithEmptyView(Context context) {
        super(context);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregister from the old adapter before replacing it, otherwise the old adapter would go
        // on toggling this view's visibility from its own item count.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Re-evaluate right away, because replacing the adapter does not reach emptyObserver as a
        // notification.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // A null adapter counts as empty, so with no adapter the empty view shows and the list
            // is GONE.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
