/*
 * Wraps another RecyclerView adapter so a list of header views comes first: positions below the
 * header count are headers, and every later position is shifted down by that count before the
 * inner adapter sees it. Header views are handed to the list as they are and are never bound.
 */
package com.renrelix.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the items of another adapter.
 */
public class HeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets view type MIN_VALUE + i, so two headers get MIN_VALUE and MIN_VALUE + 1.
     */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
    private final RecyclerView.Adapter<VH> inner;
    private final List<View> headers = new ArrayList<>();

    public HeaderAdapter(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
    }

    public void addHeader(View header) {
        if (!headers.contains(header)) {
            headers.add(header);
        }
    }

    public void removeHeader(View header) {
        headers.remove(header);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE_BASE + position;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headers.size()) {
            View header = headers.get(viewType - HEADER_TYPE_BASE);
            // A view can have only one parent, so the header is taken out of any earlier one
            // before the list attaches it again.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With two headers, position 3 binds inner item 1.
        if (position >= headers.size()) {
            inner.onBindViewHolder((VH) holder, position - headers.size());
        }
    }
}
